/*
 * Holds shared constants for the membership feature, such as the backend base address, endpoint
 * names and purchase types, plus the mutable static userName and goldNum visible process-wide. Two
 * helpers sit alongside them: one makes a hyphen-free random id, and one parses a backend XML
 * reply into a ServiceResult. Before building the DOM, parsing turns off entity expansion,
 * external entities, external DTD loading and XInclude, using a wrapper that ignores features the
 * parser lacks.
 */
package com.zendarel.openmusic.vip;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VipConstant {

    /**
     * 名称
     */
    public static final String name = "会员";
    /**
     * 用户名
     */
    public static String userName = "";
    /**
     * 金币数
     */
    public static int goldNum = 0;

    public static final String nodeUrl = "http://client.example/clt/pages/clt/rmsx/childNode.jsp?n=5454&lookType=1";
    public static final String nodeId = "5454";


    public static final int Type_Once = 0;

    public static final int Type_Month = 1;


    /**
     * Setting rmmsc.url; the default is the backend's own address.
     */
    public static final String BaseUrl = System.getProperty("rmmsc.url", "http://203.0.113.10/rmmsc/");

    /**
     * The default BaseUrl ends in a slash, so appending one of these names needs no separator.
     */
    public static final String indexUrl = "index";
    public static final String lotteryUrl = "lottery";
    public static final String productUrl = "product";
    public static final String orderUrl = "order";
    public static final String musicUrl = "music";
    public static final String cancelOrderUrl = "cancelOrder";

    public static final String image = "http://203.0.113.10//jeeplus/userfiles/1/files/rmmsc/lottery/lottery/2016/07/dy1.png";
    public static final String clickedImage = "http://203.0.113.10/jeeplus/userfiles/1/files/rmmsc/lottery/lottery/2016/07/dy2.png";

    /**
     * 生成UUID
     * @return UUID
     */
    public static String uuid() {
        // A random UUID string has 36 characters, including 4 hyphens; removing them leaves 32 hex
        // digits.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }



    /**
     * 解析服务器返回的xml，获取service-result
     *
     * @param xmlStr xmlStr
     * @return ServiceResult
     * @throws SAXException                 SAXException
     * @throws IOException                  IOException
     * @throws ParserConfigurationException ParserConfigurationException
     */
    public static ServiceResult parseXml(String xmlStr) throws SAXException, IOException, ParserConfigurationException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 不展开实体引用
        factory.setExpandEntityReferences(false);
        // 不加载外部实体与外部DTD
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setXIncludeAware(false);
        // All settings must be made on the factory before newDocumentBuilder, since the builder
        // takes its configuration at creation.
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document dom = builder.parse(inputStream);
        Element root = dom.getDocumentElement();
        // Matches response elements at any depth below the root, in document order; the root
        // itself is not tested.
        NodeList items = root.getElementsByTagName("response");

        // Stays null when no response element exists, so callers get null for such replies.
        ServiceResult result = null;
        for (int i = 0; i < items.getLength(); i++) {
            // A fresh result per response element means only the last one's fields are returned;
            // e.g. two responses yield the second's values.
            result = new ServiceResult();
            Element outNode = (Element) items.item(i);
            NodeList childsNodes = outNode.getChildNodes();
            for (int j = 0; j < childsNodes.getLength(); j++) {
                Node node = childsNodes.item(j);
                // Text, comment and other non-element children are skipped; element names not
                // listed below are ignored.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element childNode = (Element) node;
                    if ("resCode".equals(childNode.getNodeName())) {
                        // 响应码
                        result.setResCode(childNode.getTextContent());
                    } else if ("resMsg".equals(childNode.getNodeName())) {
                        // 描述信息
                        result.setResMsg(childNode.getTextContent());
                    } else if ("serviceId".equals(childNode.getNodeName())) {
                        // 业务ID
                        result.setServiceId(childNode.getTextContent());
                    } else if ("copyrightName".equals(childNode.getNodeName())) {
                        // 名称
                        result.setCopyrightName(childNode.getTextContent());
                    } else if ("cpName".equals(childNode.getNodeName())) {
                        // cp名称
                        result.setCpName(childNode.getTextContent());
                    } else if ("price".equals(childNode.getNodeName())) {
                        // 价格
                        result.setPrice(childNode.getTextContent());
                    } else if ("phoneNum".equals(childNode.getNodeName())) {
                        // A child tag that repeats calls its setter again with the later text.
                        result.setPhoneNum(childNode.getTextContent());
                    }
                }
            }
        }
        return result;

    }

    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            // An unsupported feature throws ParserConfigurationException, which is swallowed so
            // parsing still proceeds without that setting.
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // 当前解析器不支持该特性
        }
    }

}
