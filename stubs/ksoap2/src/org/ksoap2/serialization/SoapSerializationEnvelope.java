/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes bodyOut as a SOAP 1.1 request and
 * reads a reply whose body holds one element with one simple-typed result, as .asmx services
 * answer. With dotNet the parameters are written in the method's namespace.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply element, the method's result. */
    public Object getResponse() {
        SoapObject reply = (SoapObject) bodyIn;
        // Only the first property is returned, and null when there is none, unlike ksoap2, which
        // returns a Vector of all properties when the reply has several.
        return reply.propertyValues.isEmpty() ? null : reply.propertyValues.get(0);
    }

    public String writeRequest() {
        SoapObject call = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        String tag = dotNet ? call.name : "n0:" + call.name;
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(call.namespace)).append("\">");
        for (int i = 0; i < call.propertyNames.size(); i++) {
            String name = call.propertyNames.get(i);
            Object value = call.propertyValues.get(i);
            xml.append('<').append(name).append('>')
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
    }

    /**
     * Reads a reply envelope into bodyIn. A SOAP fault is an IOException with the fault's text,
     * and anything that is not a SOAP envelope an XmlPullParserException.
     */
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (!(parser.nextTag() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                && "Body".equals(parser.getName()))) {
            skip(parser);
        }
        parser.nextTag();
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            // A fault becomes a plain IOException carrying only the faultstring text, unlike
            // ksoap2, which gives a SoapFault, an IOException subclass that also keeps the fault's
            // code and detail.
            throw new IOException("SOAP fault: " + faultString(parser));
        }
        SoapObject reply = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String namespace = parser.getNamespace();
            String name = parser.getName();
            reply.addProperty(name, new SoapPrimitive(namespace, name, parser.nextText()));
        }
        bodyIn = reply;
    }

    private static String faultString(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text = "";
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("faultstring".equals(parser.getName())) {
                text = parser.nextText();
            } else {
                skip(parser);
            }
        }
        return text;
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
