/*
 * Stand-in for the maker's XML parser library (com.hp.cssi.xmlp), which cannot be had.
 * Only the members that the project calls; parsing is handed on to the JDK (see Xmlp).
 */
package com.hp.cssi.xmlp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One XML element: a name, attributes in the order they were added, text content and child
 * elements.
 */
public class XNode
{
   private final String _name;
   private final Map<String, String> _attribs = new LinkedHashMap<>();
   private final List<XNode> _children = new ArrayList<>();
   private String _content = "";

   public XNode(String name)
   { _name = name; }

   public String getName()
   { return _name; }

   /** Returns the attribute's value, or "" when it is absent. */
   public String getAttrib(String name)
   {
      String value = _attribs.get(name);
      return value == null ? "" : value;
   }

   public int getIntAttrib(String name, int defaultValue)
   {
      try { return Integer.parseInt(getAttrib(name).trim()); }
      catch (NumberFormatException ex) { return defaultValue; }
   }

   public void addAttrib(String name, String value)
   { _attribs.put(name, value == null ? "" : value); }

   public void addAttrib(String name, int value)
   { addAttrib(name, Integer.toString(value)); }

   public void addAttrib(String name, long value)
   { addAttrib(name, Long.toString(value)); }

   public String getContent()
   { return _content; }

   public void setContent(String content)
   { _content = content == null ? "" : content; }

   /** Creates a child element, appends it and returns it. */
   public XNode createChild(String name)
   {
      XNode child = new XNode(name);
      _children.add(child);
      return child;
   }

   public void addChild(XNode child)
   { _children.add(child); }

   public void removeChild(XNode child)
   { _children.remove(child); }

   /** Returns the first child element with the given name, or null. */
   public XNode findElement(String name)
   {
      for (XNode child : _children)
         if (child._name.equals(name))
            return child;
      return null;
   }

   /** Returns the first child element with the given name whose attribute has the given value. */
   public XNode findElement(String name, String attName, String attValue)
   {
      for (XNode child : _children)
         if (child._name.equals(name) && child.getAttrib(attName).equals(attValue))
            return child;
      return null;
   }

   /** Returns the children of node that have the given element name. */
   public static XNode[] extractElements(XNode node, String element)
   {
      List<XNode> found = new ArrayList<>();
      for (XNode child : node._children)
         if (child._name.equals(element))
            found.add(child);
      return found.toArray(new XNode[0]);
   }

   /** Returns the value of one attribute of each child of node with the given element name. */
   public static String[] extractElementNameAtts(XNode node, String element, String att)
   {
      XNode[] elements = extractElements(node, element);
      String[] values = new String[elements.length];
      for (int i = 0; i < elements.length; i++)
         values[i] = elements[i].getAttrib(att);
      return values;
   }

   /** The element as XML text, which Xmlp.parse reads back. */
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append('<').append(_name);
      for (Map.Entry<String, String> att : _attribs.entrySet())
         sb.append(' ').append(att.getKey()).append("=\"").append(_escape(att.getValue())).append('"');
      if (_content.length() == 0 && _children.isEmpty())
         return sb.append("/>").toString();
      sb.append('>').append(_escape(_content));
      for (XNode child : _children)
         sb.append(child.toString());
      return sb.append("</").append(_name).append('>').toString();
   }

   private static String _escape(String text)
   {
      StringBuilder sb = new StringBuilder(text.length());
      for (char c : text.toCharArray())
      {
         switch (c)
         {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\n': sb.append("&#10;"); break;
            case '\r': sb.append("&#13;"); break;
            case '\t': sb.append("&#9;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
}
