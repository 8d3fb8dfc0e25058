/*
 * Static helpers that fetch a page as text over HTTP and cut substrings out of text, sharing no
 * state between calls. downloadURLBySocket writes a bare HTTP/1.0 GET to a socket and strips the
 * response headers itself, while downloadURL lets URL.openStream handle the protocol. Both join
 * the lines read with "\n".
 */
package de.taldadex.ml.impl.oi.web.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class HTTPTools {
	public static String downloadURLBySocket (String url, String server, int port) {
		String page = "";
    	try {
			Socket serverSocket = new Socket(server, port);

	    	DataOutputStream output = new DataOutputStream(serverSocket.getOutputStream());
	        BufferedReader input = new BufferedReader(new InputStreamReader(serverSocket.getInputStream()));
	        
	        // request the page by issuing a GET command
	        output.writeBytes("GET " + url + " HTTP/1.0\n\n");
	        String line;

	        // collect the results returned from the server
	        while ((line = input.readLine()) != null) {
	        	// Leading empty lines are dropped, because page stays empty until a non-empty line
	        	// arrives.
	        	if (page.equalsIgnoreCase("")) {
	        		page = line;
	        	} else {
	        		page += "\n" + line;
	        	}
	        }
	        // close the open streams and connections
	        input.close();
		    // split the page at the blank line to get the header and payload
		    String[] lsl_Split = page.split("\n\n", 2);
		    // Without a blank line, the whole text, headers included, is returned.
		    if (lsl_Split.length == 2) {
		    	page = lsl_Split[1];
		    }
			return page;
    	} catch (UnknownHostException ex) {
		} catch (SocketException sex) {
	    } catch (IOException e) {
		}
    	// Reached only after an exception, returning the lines gathered before it, or "" if there
    	// were none.
    	return page;
	}

	public static String downloadURL (String _url) {
		try {
			URL url = new URL(_url);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

			String line,page = "";
			while ((line = in.readLine()) != null) {
		    	if (page.equalsIgnoreCase("")) {
		    		page = line;
		    	} else {
		    		page += "\n" + line;
		    	}
			}
			in.close();
			return page;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		// Both a malformed URL and a read failure end here with an empty string.
		return "";
	}

	public static String encodeHTML (String msg) {
		String result = new String(msg);
		// replaceAll takes a regular expression, but these three patterns hold no special
		// characters and so match literally. For example, "a%3Db%26c" becomes "a=b&c".
		result = result.replaceAll("%26", "&");
		result = result.replaceAll("%3D", "=");
		result = result.replaceAll("%3F", "?");
		return result;
	}
	
	// collects every substring between a start marker and the following end marker
	public static String[] extractValues(String as_Start, String as_End, String as_Content) {

		int	li_Start;
		int	li_End;
		int li_StartLength = as_Start.length();
		int li_EndLength = as_End.length();
		ArrayList<String> lsl_Result = new ArrayList<String>();
		// Each pass drops everything up to and including the found start marker and the matched
		// end marker. For example, start "<b>", end "</b>" and "a<b>x</b>c<b>y</b>" give ["x",
		// "y"].
		while ((li_Start = as_Content.indexOf(as_Start)) >= 0) {
			as_Content = as_Content.substring(li_Start + li_StartLength);
			li_End = as_Content.indexOf(as_End);
			// A start marker with no end marker after it ends the scan, and any later text is
			// ignored.
			if (li_End < 0) {
				break;
			}
			lsl_Result.add(as_Content.substring(0, li_End));
			as_Content = as_Content.substring(li_End+li_EndLength);
		}
		return lsl_Result.toArray(new String[lsl_Result.size()]);
	}

}
