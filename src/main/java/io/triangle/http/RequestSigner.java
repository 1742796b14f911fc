/*
 * Signs an HTTP request in place by adding an x-triangle-date header, an optional ContentMd5
 * header and an x-triangle-authorization header. canonicalizeRequest builds a CRLF-joined string
 * from the method, the raw URL path, the date, the first Content-Type, the ContentMd5 value and
 * any name=value params. sign then computes HMAC-SHA256 over that string, keyed with the secret,
 * and sends the result as "apikey:signature".
 */
package io.triangle.http;

import android.util.Base64;

import io.triangle.TriangleException;
import io.triangle.TriangleRuntimeException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

public final class RequestSigner {

	final void sign(String apikey, String secret, String date, HttpRequest req, List params,
			String contentType) {
		// This header must be added before canonicalizeRequest runs, because that method calls
		// getValue on it directly.
		req.addHeader("x-triangle-date", date);
		// if content is given, add its MD5 hash as "ContentMd5" header
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (contentType != null && !("".equals(contentType.trim()))) {
				byte[] digest = md.digest(contentType.getBytes());
				String hash = Base64.encodeToString(digest, Base64.DEFAULT);
				req.addHeader("ContentMd5", hash);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new TriangleRuntimeException("MD5 algorithm is not supported on this device",
					e);
		}

		String canonicalString = canonicalizeRequest(req, params);
		byte[] rawHmac;
		try {
			// The key is the secret's ASCII bytes and the message is the canonical string's UTF-8
			// bytes. An InvalidKeyException is rethrown as a TriangleException.
			byte[] secretKey = secret.getBytes("ASCII");
			Mac hmacSHA256 = Mac.getInstance("hmacSHA256");
			hmacSHA256.init(new SecretKeySpec(secretKey, "hmacSHA256"));
			rawHmac = hmacSHA256.doFinal(canonicalString.getBytes("UTF8"));
		} catch (NoSuchAlgorithmException e) {
			throw new TriangleRuntimeException(
					"HMACSHA256 algorithm is not supported on this device.", e);
		} catch (UnsupportedEncodingException e) {
			throw new TriangleRuntimeException("UTF8 encoding is not supported on this device", e);
		} catch (InvalidKeyException e) {
			// sneakyThrow never returns. The leading throw only tells the compiler that this
			// branch ends.
			throw RequestSigner.<RuntimeException>sneakyThrow(new TriangleException(
					"Invalid secret key provided. Please verify the value of secretKey parameter."));
		}
		// NO_WRAP keeps the Base64 text free of line breaks, so it fits in one header value.
		String signature = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
		req.addHeader("x-triangle-authorization", apikey + ":" + signature);
		// "apikey:signature_hmacsha256_string"
	}

	private static String canonicalizeRequest(HttpRequest req, List params) {
		List<String> strToSign = new ArrayList<String>();

		// add method
		if(req instanceof HttpRequestBase){
			strToSign.add(((HttpRequestBase)req).getMethod());
		}

		// Add URL path
		String uri = req.getRequestLine().getUri();
	
		strToSign.add(URI.create(uri).getRawPath());

		// Add x-triangle-date header value
		strToSign.add(req.getFirstHeader("x-triangle-date").getValue());

		Header contentType = req.getFirstHeader("Content-Type");
		if (contentType != null) {
			// add content type
			strToSign.add(contentType.getValue());
		}

		Header contentMd5 = req.getFirstHeader("ContentMd5");
		if (contentMd5 != null && contentMd5.getValue() != null
				&& !("".equals(contentMd5.getValue().trim()))) {
			strToSign.add(contentMd5.getValue());
		}

		if (params != null && params.size() > 0) {
			// add query parameters
			for (int i = 0; i < params.size(); i++) {
				NameValuePair param = (NameValuePair) params.get(i);
				strToSign.add(param.getName() + "=" + param.getValue());
			}
		}

		return joinWithNewlines(strToSign);

	}

	/**
	 * Puts CRLF between items with none at the end, so ["GET", "/p", "d"] gives "GET\r\n/p\r\nd".
	 */
	private static String joinWithNewlines(List<String> list) {
		String ret = "";
		String sep = "";
		for (String s : list) {
			ret += sep + s;
			sep = "\r\n";
		}
		return ret;
	}

	// throws the given exception without it having to be declared
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown as it is,
		// whether checked or not.
		throw (T) thrown;
	}
}
