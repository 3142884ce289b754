/*
 * Sends a delete-conference request to a conference server's SOAP web service and returns the
 * numeric status it answers with. getInstance points the shared static transport at a host.
 * deleteConference builds the request XML and posts it through that transport via callWebService,
 * so getInstance must have run first.
 */
package com.raldetra;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public final class ConfWebServiceClient {
	
	
	private static AndroidHttpTransport transport = null;
	private static ConfWebServiceClient instance = null;
	private int lastStatus = 0;

	public Boolean enabled = Boolean.valueOf(false);

	private ConfWebServiceClient() {
	}

	/**
	 * Returns -100 for a SOAP fault or an I/O or XML parse failure, 0 for an empty answer, and
	 * otherwise the integer quoted in the answer.
	 */
	private static int callWebService(AndroidHttpTransport transport, String xml) {
		int res = -100;
		try {
			SoapObject request = new SoapObject(
					"http://webservices.cms.example",
					"getWebServiceResult");

			request.addProperty("tradeCode", Integer.valueOf(4000));
			request.addProperty("xml", xml);
			request.addProperty("webservicepass", "");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			transport.debug = true;

			Log.i("MainActivity", "try to call(delete)");

			transport.call("http://webservices.cms.example", envelope);
			if (envelope.bodyIn instanceof SoapFault) {
				return res;
			}

			SoapObject result = (SoapObject) envelope.bodyIn;
			String b_result = result.getProperty("getWebServiceResultResult")
					.toString();
			Log.e("MainActivity", "b_result=" + b_result);
			if ((b_result == null) || (b_result.trim().length() == 0)) {
				res = 0;
			} else {
				// The code is the text between the first and last single quote: "code='40007'"
				// gives 40007; with fewer than two quotes j is not past i and the result is 0.
				int i = b_result.indexOf("'") + 1;
				int j = b_result.lastIndexOf("'");
				res = j > i ? Integer.parseInt(b_result.substring(i, j)) : 0;
			}

			Log.e("MainActivity", "b_result=" + b_result + "@@@" + res);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return res;
	}

	// Escapes a value for use inside a single-quoted XML attribute.
	private static String escapeXmlAttribute(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first so the & inside later entities is not escaped again: "a<b" becomes
		// "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}

	public static int deleteConference(String confId, String username,
			String password) {
		String xml = "<?xml version='1.0' encoding='UTF-8'?><Package confid='"
				+ escapeXmlAttribute(confId)
				+ "' username='"
				+ escapeXmlAttribute(username)
				+ "' userpassword='"
				+ escapeXmlAttribute(password)
				+ "' reservetype='1'/>";

		return callWebService(transport, xml);
	}

	public static ConfWebServiceClient getInstance(String ip) {
		if (instance == null) {
			instance = new ConfWebServiceClient();
		}
		// The instance is created once but the transport is rebuilt on every call, so the last ip
		// given is the one all later requests use.
		transport = new AndroidHttpTransport(
				"http://"
						+
						ip
						+ ":8080/Conf/services/ConferenceWebService?wsdl");
		Log.e("Call_queryMyConference", "Init() " + ip);
		return instance;
	}
}
