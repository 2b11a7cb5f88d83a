package com.hp.cssi.security.client;

public interface ClientLoginTransport
{

/**
* Sends the XML document contained in requestXml to the ticket issuing service
* at realm host and returns the response. <b>null</b> returns are for connection
* or server failures
*/
public String sendTicketRequest(String realm, String requestXml);



/**
* Sends the XML document contained in requestXml to the service
* at realm host and returns the response. <b>null</b> returns are for connection
* or server failures
*/
public String sendServiceRequest(String realm, String requestXml);

}
