/*
 * Sends signed HTTP requests with Apache HttpClient and keeps the response text in a public field.
 * send builds either a POST with a UTF-8 form body or a GET whose parameters are folded into the
 * URL path. It copies the caller's headers plus a default Content-Type onto the request, has
 * RequestSigner add its headers, and then calls execute. execute stores the body in responseBody,
 * so callers read that field after send returns.
 */
package io.triangle.http;

import io.triangle.TriangleRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class RequestSender {
	/**
	 * Set only by execute. It is left unchanged when a response has no entity, so it can still
	 * hold an earlier response.
	 */
	public String responseBody;
	/** The pattern of the x-triangle-date header, an HTTP date */
	private static final String DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";

	public enum RequestMethod {
		GET, POST
	};

	/**
	 * Reads line by line with the platform default charset and ends every line, the last included,
	 * with "\n", so "a\r\nb" becomes "a\nb\n".
	 */
	private static String readStream(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		is.close();
		return sb.toString();
	}

	/**
	 * Headers are added only when the list is non-null, so a null list also leaves out the default
	 * text/xml Content-Type.
	 */
	public final void send(String apiKey, String secretKey, RequestMethod method, String url,
			ArrayList headers, ArrayList<NameValuePair> params) {
		RequestSigner requestSigner = new RequestSigner();
		switch (method) {
		case POST:
			HttpPost post = new HttpPost(url);

			if (headers != null) {
				headers = addDefaultHeaders(headers);
				for (Object pair : headers) {
					post.addHeader(((NameValuePair) pair).getName(),
							((NameValuePair) pair).getValue());
				}
			}
			// The entity and its Content-Type are set before signing, because the signer puts the
			// request's first Content-Type header into the signed string.
			if (params != null)
				try {
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					// the form's content type replaces the default text/xml
					post.setHeader(post.getEntity().getContentType());
				} catch (UnsupportedEncodingException e) {
					throw new TriangleRuntimeException(
							"UTF-8 Encoding is not supported your machine", e);
				}
			// Sign request, form parameters included
			requestSigner.sign(apiKey, secretKey,
					new SimpleDateFormat(DATE_PATTERN).format(new Date()), post, params, null);
			// send message
			execute(post);
			break;
		case GET:
			// parameters are appended to the URL as /name/value path segments
			String reqParams = "";
			// With a=1 and b="x y" this gives "/a/1/b/x+y". An empty non-null list leaves just
			// "/", so the URL gets a trailing slash.
			if (params != null) {
				reqParams += "/";
				for (int i = 0; i < params.size(); i++) {
					NameValuePair pair = params.get(i);
					String paramStr;
					if (null != params && params.size() > 0) {
						try {
							paramStr = pair.getName() + "/"
									+ URLEncoder.encode(pair.getValue(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							throw new TriangleRuntimeException(
									"UTF-8 encoding is not supported on this device.", e);
						}
						if (reqParams.length() > 1) {
							reqParams += "/" + paramStr;
						} else {
							reqParams += paramStr;
						}
					}
				}

			}
			// The parameters now live in the path, which the signer includes, so sign gets null
			// for params here.
			HttpGet get = new HttpGet(url + reqParams);
			if (headers != null) {
				headers = addDefaultHeaders(headers);
				for (Object pair : headers) {
					get.addHeader(((NameValuePair) pair).getName(),
							((NameValuePair) pair).getValue());
				}
			}
			// Sign request
			requestSigner.sign(apiKey, secretKey,
					new SimpleDateFormat(DATE_PATTERN).format(new Date()), get,null,null);
			// send message
			execute(get);
			break;
		}
	}

	private static ArrayList addDefaultHeaders(ArrayList header) {
		// a copy, so the caller's list is left as it was
		header = new ArrayList(header);

		// This header is appended after the caller's headers. If the caller already supplies a
		// Content-Type, both are sent, and the signer uses the first one, which is the caller's.
		header.add(new BasicNameValuePair("Content-Type", "text/xml"));

		return header;
	}

	/**
	 * A new DefaultHttpClient is made for each request. ClientProtocolException is caught before
	 * IOException because it is a subclass; both are rethrown as TriangleRuntimeException.
	 */
	private void execute(HttpUriRequest request) {
		HttpClient httpclient = new DefaultHttpClient();

		try {

			HttpResponse response = httpclient.execute(request);

			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				responseBody = readStream(instream);
				instream.close();
			}
		} catch (ClientProtocolException e) {
			throw new TriangleRuntimeException("Http protocol not supported on this device.", e);
		} catch (IOException e) {
			throw new TriangleRuntimeException("IO exception", e);
		}
	}
}
