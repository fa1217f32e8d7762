/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope, which Maven Central does not serve:
 * writes a SoapObject request as a SOAP 1.1 envelope, and reads the response's body back into
 * SoapObjects (an element with child elements) and strings (a leaf's text).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        writeElement(xml, body.getName(), body);
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }

    private static void writeElement(StringBuilder xml, String name, Object value) {
        xml.append('<').append(name);
        if (value instanceof SoapObject) {
            SoapObject object = (SoapObject) value;
            if (!object.getNamespace().isEmpty()) {
                xml.append(" xmlns=\"").append(escape(object.getNamespace())).append('"');
            }
            xml.append('>');
            for (int i = 0; i < object.getPropertyCount(); i++) {
                writeElement(xml, object.getPropertyName(i), object.getProperty(i));
            }
        } else {
            xml.append('>');
            if (value != null) {
                xml.append(escape(value.toString()));
            }
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
            bodyIn = null;
            for (Node node = body.getFirstChild(); node != null && bodyIn == null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    // A soap:Fault element becomes an ordinary SoapObject here, whereas ksoap2
                    // sets bodyIn to a SoapFault.
                    bodyIn = read((Element) node);
                }
            }
        } catch (Exception e) {
            throw new IOException("Not a SOAP envelope: " + e.getMessage(), e);
        }
    }

    private static Object read(Element element) {
        String namespace = element.getNamespaceURI();
        SoapObject object = new SoapObject(namespace == null ? "" : namespace, element.getLocalName());
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                object.addProperty(node.getLocalName(), read((Element) node));
            }
        }
        // A leaf's text comes back as a plain String here, whereas ksoap2 gives a SoapPrimitive.
        return object.getPropertyCount() > 0 ? object : element.getTextContent();
    }
}
