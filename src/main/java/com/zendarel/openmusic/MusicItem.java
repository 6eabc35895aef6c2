/*
 * Holds one chart song's id, name, singer and image address as plain strings with setters and no
 * checks. The playing flag starts false, so a new item counts as not previewing until
 * setPlaying(true) is called.
 */
package com.zendarel.openmusic;

/**
 * One song of the chart; playing marks the row whose preview is on.
 */
public class MusicItem {

	private String musicid;
	private String name;
	private String singer;
	private String image;
	private boolean playing = false;

	public String getMusicid() {
		return musicid;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
