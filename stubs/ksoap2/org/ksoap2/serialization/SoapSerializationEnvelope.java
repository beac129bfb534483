// Stand-in for the ksoap2 library, which no registry serves: just the members that this app uses.
package org.ksoap2.serialization;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes a SOAP 1.1 request envelope and reads the result element out of the answer.
 */
public class SoapSerializationEnvelope
{
    public static final int VER11 = 110;
    static final String ENVELOPE_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";

    /** .NET services take the operation's children in the operation's own namespace. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object request) {
        this.request = (SoapObject) request;
    }

    /** Answers are read as text, so a class mapping changes nothing here. */
    public void addMapping(String namespace, String name, Class clazz) {
    }

    public Object getResponse() {
        return response;
    }

    /** Writes the .NET form, children in the operation's own namespace: every call of this app sets dotNet. */
    public byte[] write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENVELOPE_NAMESPACE).append("\"><soap:Body>");
        xml.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (String[] property : request.properties) {
            xml.append('<').append(property[0]).append('>').append(escape(property[1])).append("</").append(property[0]).append('>');
        }
        xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads the Body of an answer: a Fault throws with its faultstring, else the response is the
     * text of the operation response's first child element, or null when it has none.
     */
    public void parseBody(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            Element body = (Element) document.getElementsByTagNameNS(ENVELOPE_NAMESPACE, "Body").item(0);
            Element operationResponse = firstElement(body);
            if (operationResponse == null) throw new IOException("SOAP answer without a response");
            if ("Fault".equals(operationResponse.getLocalName())) {
                throw new IOException("SOAP fault: " + operationResponse.getElementsByTagName("faultstring").item(0).getTextContent());
            }
            Element result = firstElement(operationResponse);
            response = result == null ? null : new SoapPrimitive(result.getTextContent());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP answer", e);
        }
    }

    private static Element firstElement(Node parent) {
        if (parent == null) return null;
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) return (Element) node;
        }
        return null;
    }

    private static String escape(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
