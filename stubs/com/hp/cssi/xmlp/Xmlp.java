/*
 * Stand-in for the maker's XML parser library (com.hp.cssi.xmlp), which cannot be had.
 * Only the members that the project calls; the parsing itself is the JDK's.
 */
package com.hp.cssi.xmlp;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/** Parses XML text into a tree of XNodes. */
public class Xmlp
{
   private XNode _root = null;

   /** Parses the text; returns false, and keeps no root, when it is not well-formed XML. */
   public boolean parse(String xml)
   {
      _root = null;
      if (xml == null)
         return false;
      try
      {
         DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         builder.setErrorHandler(new ErrorHandler()
         {
            public void warning(SAXParseException ex) { }
            public void error(SAXParseException ex) throws SAXParseException { throw ex; }
            public void fatalError(SAXParseException ex) throws SAXParseException { throw ex; }
         });
         Element element = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
         _root = _convert(element);
         return true;
      }
      catch (Exception ex)
      {
         return false;
      }
   }

   public XNode getRoot()
   { return _root; }

   private static XNode _convert(Element element)
   {
      XNode node = new XNode(element.getTagName());
      NamedNodeMap atts = element.getAttributes();
      for (int i = 0; i < atts.getLength(); i++)
         node.addAttrib(atts.item(i).getNodeName(), atts.item(i).getNodeValue());

      StringBuilder content = new StringBuilder();
      NodeList children = element.getChildNodes();
      for (int i = 0; i < children.getLength(); i++)
      {
         Node child = children.item(i);
         if (child.getNodeType() == Node.ELEMENT_NODE)
            node.addChild(_convert((Element)child));
         else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            content.append(child.getNodeValue());
      }
      node.setContent(content.toString().trim());
      return node;
   }
}
