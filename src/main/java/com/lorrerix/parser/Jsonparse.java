package com.lorrerix.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;

/**
 * Sends the service requests. The URL is used as given (its query is already built); the reply
 * body comes back as a stream for the caller to parse and close. Failures are thrown so
 * ExceptionHandler can word them.
 */
public class Jsonparse
{
	private static final int TIMEOUT_MS = 30000;

	/**
	 * POSTs the pairs as a form body.
	 */
	public InputStream postResponse(String url, List<NameValuePair> params) throws Exception
	{
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params)
		{
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		byte[] bytes = body.toString().getBytes("UTF-8");
		connection.setFixedLengthStreamingMode(bytes.length);
		try
		{
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();
			return read(connection);
		}
		catch (SocketTimeoutException e)
		{
			throw new TimeoutException(e.getMessage());
		}
	}

	/**
	 * GETs the URL.
	 */
	public InputStream getResponse(String url) throws Exception
	{
		try
		{
			return read(open(url));
		}
		catch (SocketTimeoutException e)
		{
			throw new TimeoutException(e.getMessage());
		}
	}

	private HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection;
	}

	private InputStream read(HttpURLConnection connection) throws IOException
	{
		int code = connection.getResponseCode();
		if (code >= 400)
			throw new IOException("HTTP " + code);
		return connection.getInputStream();
	}
}
