package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;

/**
* An object that can be written out as an XML node.
*/
public interface Exportable
{
   public XNode export();
}
