/*
 * Parses an XML document from the given stream with the standard DOM parser and returns a map from
 * the name of each direct child element of the root to that element's trimmed text. Any parse or
 * I/O failure is thrown to the caller, and the stream is not closed here. An empty root gives an
 * empty map, and a root with no such children yields no keys, so callers must handle missing
 * entries.
 */
package com.drateren.mtrader.checkupdata;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析服务器上的version.xml：
 * &lt;update&gt;&lt;version&gt;1301&lt;/version&gt;&lt;name&gt;mtrader.apk&lt;/name&gt;&lt;url&gt;...&lt;/url&gt;
 * &lt;message&gt;...&lt;/message&gt;&lt;forceupdate&gt;true&lt;/forceupdate&gt;&lt;/update&gt;
 */
public class ParseXmlService {

    /**
     * 根元素下每个子元素的名字和文字放入map（version、name、url、message、forceupdate）
     */
    public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document document = builder.parse(inStream);
        Element root = document.getDocumentElement();
        NodeList childNodes = root.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            // Text, comment and whitespace nodes between the elements are skipped; only element
            // children become entries.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // getTextContent joins the text of all descendants, so a nested element adds its
                // text to its parent's value; a repeated element name overwrites the earlier
                // entry, leaving the last one.
                hashMap.put(child.getNodeName(), child.getTextContent().trim());
            }
        }
        return hashMap;
    }
}
