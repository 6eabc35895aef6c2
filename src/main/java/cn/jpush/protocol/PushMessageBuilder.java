/*
 * Builds PushMessage values field by field, either through setters or by reading protobuf
 * wire-format fields from an input, and records which of the five fields were set in the bit mask
 * bitField0_. Setters, mergeFrom and readFields all write into the same fields and set the
 * matching bit. buildPartial copies the values and the mask into a new PushMessage, and build adds
 * a check that rejects a result reporting itself as not initialized. Copies are made by building a
 * partial message and merging it into a fresh builder.
 */
package cn.jpush.protocol;

public final class PushMessageBuilder extends
		com.google.protobuf.jpush.i {
	/**
	 * Presence bits: 0x1 id, 0x2 title, 0x4 content, 0x8 code, 0x10 extras; a field counts as set
	 * only when its bit is on, whatever its value.
	 */
	private int bitField0_;

	private long messageId;

	private int code;

	private com.google.protobuf.jpush.c title = com.google.protobuf.jpush.c.a;

	private com.google.protobuf.jpush.c content = com.google.protobuf.jpush.c.a;

	private com.google.protobuf.jpush.c extras = com.google.protobuf.jpush.c.a;

	PushMessageBuilder() {
	}

	// Reads fields until the end tag or an unknown field that cannot be skipped.
	private PushMessageBuilder

	readFields(com.google.protobuf.jpush.d input,
			com.google.protobuf.jpush.g extensionRegistry)

	{
		while (true) {
			int tag = input.a();
			switch (tag) {
			// Tag 0 stops reading; in the protobuf format no field has number 0.
			case 0:
				return this;
			default: {
				// A false result from input.b(tag) ends the read and returns the builder with
				// whatever fields were set so far.
				if (!input.b(tag)) {
					return this;
				}
				break;
			}
			// Tags are field number shifted left 3 plus wire type: 8 is field 1 as varint, 18
			// field 2 length-delimited, 26 field 3, 32 field 4 varint, 42 field 5.
			case 8: {
				// id
				bitField0_ |= 0x00000001;
				messageId = input.b();
				break;
			}
			case 18: {
				// title
				bitField0_ |= 0x00000002;
				title = input.d();
				break;
			}
			case 26: {
				// content
				bitField0_ |= 0x00000004;
				content = input.d();
				break;
			}
			case 32: {
				// code
				bitField0_ |= 0x00000008;
				code = input.c();
				break;
			}
			case 42: {
				// extras
				bitField0_ |= 0x00000010;
				extras = input.d();
				break;
			}

			}
		}
	}

	static
	PushMessageBuilder
	create()
	{
		return new PushMessageBuilder();
	}

	private
	PushMessageBuilder
	copy()
	{
		// The new builder gets its own field references, so later setter calls on either builder
		// do not affect the other.
		return new PushMessageBuilder().mergeFrom(buildPartial());
	}

	public final
	PushMessage
	build()

	{
		PushMessage
		result = buildPartial();
		if (!result.isInitialized()) {
			throw new com.google.protobuf.jpush.m();
		}
		return result;
	}

	public final
	PushMessageBuilder
	setCode(int value)

	{
		bitField0_ |= 0x00000008;
		code = value;

		return this;
	}

	public final
	PushMessageBuilder
	setId(long value)

	{
		bitField0_ |= 0x00000001;
		messageId = value;

		return this;
	}

	public final
	PushMessageBuilder
	mergeFrom(
	PushMessage
	other)

	{
		// The default instance is matched by identity and contributes nothing; for other messages
		// only fields whose has-check is true overwrite this builder, so merging a message with
		// just id and code set leaves title, content and extras untouched.
		if (other !=
		PushMessage
				.getDefaultInstance()) {
			if (other.hasId()) {
				setId(other.getId());
			}
			if (other.hasTitle()) {
				setTitle(other.getTitle());
			}
			if (other.hasContent()) {
				setContent(other.getContent());
			}
			if (other.hasCode()) {
				setCode(other.getCode());
			}
			if (other.hasExtras()) {
				setExtras(other.getExtras());
			}
		}
		return this;
	}

	public final
	PushMessageBuilder
	setTitle(com.google.protobuf.jpush.c value)

	{
		// Unlike the numeric setters, the byte-valued setters reject null before touching the
		// mask.
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x00000002;
		title = value;

		return this;
	}

	@Override
	public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input,
			com.google.protobuf.jpush.g extensionRegistry) {
		return readFields(input, extensionRegistry);
	}

	public final
	PushMessage
	buildPartial()
	{
		PushMessage result = new PushMessage(this, (byte) 0);
		int from_bitField0_ = bitField0_;
		int to_bitField0_ = 0;
		// Values are copied whether or not their bit is set, so unset fields carry the builder's
		// initial values; only the mask tells them apart.
		if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
			to_bitField0_ |= 0x00000001;
		}
		result.messageId_ = messageId;
		if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
			to_bitField0_ |= 0x00000002;
		}
		result.title_ = title;
		if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
			to_bitField0_ |= 0x00000004;
		}
		result.content_ = content;
		if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
			to_bitField0_ |= 0x00000008;
		}
		result.code_ = code;
		if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
			to_bitField0_ |= 0x00000010;
		}
		result.extras_ = extras;
		result.bitField0_ = to_bitField0_;
		return result;
	}

	public final
	PushMessageBuilder

	setContent(com.google.protobuf.jpush.c value)

	{
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x00000004;
		content = value;

		return this;
	}

	@Override
	public final com.google.protobuf.jpush.l b(com.google.protobuf.jpush.d input,
			com.google.protobuf.jpush.g extensionRegistry) {
		// Both parsing overrides delegate to readFields and differ only in declared return type.
		return readFields(input, extensionRegistry);
	}

	public final
	PushMessageBuilder
	setExtras(com.google.protobuf.jpush.c value)

	{
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x00000010;
		extras = value;

		return this;
	}

	@Override
	public final com.google.protobuf.jpush.i c() {
		return copy();
	}

	@Override
	public final Object clone() {
		return copy();
	}

	@Override
	public final com.google.protobuf.jpush.b d() {
		return copy();
	}
}
