/*
 * Answers HTTP Digest authentication challenges using MD5. handleChallenge reads a 401 reply's
 * WWW-Authenticate header into realm, nonce, qop and opaque, records the request's method and
 * path, and returns true so the caller retries. applyAuthorization then builds the Authorization
 * header from that stored state. The two calls share fields, so the header only carries a real
 * response after a challenge has been read; before that the response is empty. The nonce count
 * carries over between requests that use the same nonce.
 */
package com.evrizo.messaging.http;

import com.evrizo.util.Utils;

import java.io.IOException;
import java.util.Random;

import javax.microedition.io.HttpConnection;

public final class DigestAuthHandler implements ConnectionHandler {
	private static final Random RANDOM = new Random();
	private String username;
	private String password;
	private String realm;
	private String nonce;
	private String uri;
	private String method;
	/**
	 * The nonce count, kept alongside its 8-digit zero-padded hex form that is sent as nc; for
	 * example, 26 becomes "0000001a".
	 */
	private int nonceCount;
	private String nonceCountHex;
	/**
	 * A new client nonce is made for every header built while qop is set.
	 */
	private String clientNonce;
	private String qop;
	private String opaque;

	public DigestAuthHandler(String user, String pass) {
		this.username = user;
		this.password = pass;
	}

	public final void applyAuthorization(HttpConnection conn) throws IOException {
		String auth = "Digest ";
		if (this.username != null) {
			auth = new StringBuffer().append(auth).append("username=\"")
					.append(this.username).append("\", ").toString();
		}
		if (this.realm != null) {
			auth = new StringBuffer().append(auth).append("realm=\"").append(
					this.realm).append("\", ").toString();
		}
		if (this.nonce != null) {
			auth = new StringBuffer().append(auth).append("nonce=\"").append(
					this.nonce).append("\", ").toString();
		}
		if (this.uri != null) {
			auth = new StringBuffer().append(auth).append("uri=\"").append(
					this.uri).append("\", ").toString();
		}
		if (this.opaque != null) {
			auth = new StringBuffer().append(auth).append("opaque=\"").append(
					this.opaque).append("\", ").toString();
		}
		// cnonce and nc are sent only when the server asked for qop, and the same values go into
		// the response hash below.
		if (this.qop != null) {
			auth = new StringBuffer().append(auth).append("qop=\"").append(
					this.qop).append("\", ").toString();
			this.clientNonce = DigestAuthHandler.createClientNonce();
			auth = new StringBuffer().append(auth).append("cnonce=\"").append(
					this.clientNonce).append("\", ").toString();
			auth = new StringBuffer().append(auth).append("nc=").append(
					this.nonceCountHex).append(", ").toString();
		}
		auth = new StringBuffer().append(auth).append("algorithm=\"MD5\", ")
				.toString();
		auth = new StringBuffer().append(auth).append("response=\"").toString();
		String rsp = "";
		// The hash is computed only when user, password, realm and nonce are all present and
		// non-empty; otherwise response is sent empty.
		if ((this.username != null) && (this.password != null)
				&& (this.realm != null) && (this.nonce != null)
				&& (this.username.length() != 0)
				&& (this.password.length() != 0)
				&& (this.realm.length() != 0) && (this.nonce.length() != 0)) {
			// HA1 is MD5(user:realm:password) and HA2 is MD5(method:uri), each written as 32
			// lowercase hex digits; hash16 is reused for each result.
			String A1 = new StringBuffer().append(this.username).append(":")
					.append(this.realm).append(":").append(this.password)
					.toString();
			Md5Digest md5 = new Md5Digest();
			byte[] hash16 = new byte[16];
			byte[] a1Bytes = A1.getBytes();
			md5.update(a1Bytes, 0, a1Bytes.length);
			md5.doFinal(hash16, 0);
			String HA1 = DigestAuthHandler.toHex(hash16, 16);
			String A2 = new StringBuffer().append(this.method).append(":")
					.append(this.uri).toString();
			md5 = new Md5Digest();
			byte[] a2Bytes = A2.getBytes();
			md5.update(a2Bytes, 0, a2Bytes.length);
			md5.doFinal(hash16, 0);
			String HA2 = DigestAuthHandler.toHex(hash16, 16);
			String rspStarter = "";
			// Without qop the response is MD5(HA1:nonce:HA2); with qop, the nonce count, cnonce
			// and qop are placed between nonce and HA2.
			if (this.qop == null) {
				rspStarter = new StringBuffer().append(HA1).append(":").
						append(this.nonce).append(":").append(HA2).toString();
			} else {
				rspStarter = new StringBuffer().append(HA1).append(":").append(this.nonce).append(":").append(
						this.nonceCountHex).append(":").append(this.clientNonce)
						.append(":").append(this.qop).append(":").append(HA2)
						.toString();
			}
			md5 = new Md5Digest();
			byte[] responseBytes = rspStarter.getBytes();
			md5.update(responseBytes, 0, responseBytes.length);
			md5.doFinal(hash16, 0);
			rsp = DigestAuthHandler.toHex(hash16, 16);
		}
		// The count advances after this header is built, so the next request on the same nonce
		// sends the next value: "00000001" is sent and "00000002" is prepared.
		if (this.qop != null) {
			this.nonceCount++;
			String ncs = Integer.toHexString(this.nonceCount);
			String zeros = new String("00000000");
			zeros = zeros.substring(ncs.length());
			this.nonceCountHex = new StringBuffer().append(zeros).append(ncs)
					.toString();
		}
		auth = new StringBuffer().append(auth).append(rsp).append("\"")
				.toString();
		Utils.logMessage("Authorization header set");
		conn.setRequestProperty("Authorization", auth);
	}

	public final boolean handleChallenge(HttpConnection conn) throws IOException
            {
		Utils.logMessage("Connect -Digest");
		// Only a 401 is parsed; any other code returns false, which ends HttpRequest's retry loop.
		if (conn.getResponseCode() == HttpConnection.HTTP_UNAUTHORIZED) {
			Utils.logMessage("Not authorized");
			this.method = conn.getRequestMethod();
			this.uri = conn.getFile();
			// The text before the first space, the scheme name, is dropped, and the rest is read
			// as comma-separated name=value pairs.
			String wwwAuth = conn.getHeaderField("WWW-Authenticate");
			// a closing comma lets the loop read the last parameter too
			wwwAuth = wwwAuth.substring(wwwAuth.indexOf(" ") + 1).trim() + ",";
			int comma;
			while ((comma = wwwAuth.indexOf(",")) != -1) {
				String param = wwwAuth.substring(0, comma).trim();
				wwwAuth = wwwAuth.substring(comma + 1).trim();
				int equal = param.indexOf("=");
				String name = param.substring(0, equal).toLowerCase();
				String value = param.substring(equal + 1).trim();
				// Values are taken as quoted, so their first and last characters are removed;
				// realm="cam" gives cam.
				value = value.substring(1, value.length() - 1);
				Utils.logMessage(new StringBuffer().append("pro ").append(
						name).append(" val=").append(value).toString());
				if (name.compareTo("qop") == 0) {
					this.qop = value;
				} else
					  if (name.compareTo("nonce") == 0) {
					String newNonce = value;
					// A first or changed nonce restarts the count at 1; a repeated nonce keeps the
					// current count.
					if (this.nonce == null) {
						this.nonceCount = 1;
					} else if (newNonce.compareTo(this.nonce) != 0) {
						this.nonceCount = 1;
					}
					String ncs = Integer.toHexString(this.nonceCount);
					String zeros = new String("00000000");
					zeros = zeros.substring(ncs.length());
					this.nonceCountHex = new StringBuffer().append(zeros)
							.append(ncs).toString();
					this.nonce = newNonce;
				} else
					   if (name.compareTo("realm") == 0) {
					this.realm = value;
				} else
						if (name.compareTo("opaque") == 0) {
					this.opaque = value;
				} else
						 if (name.compareTo("algorithm") == 0) {
						}
			}
			return true;
		} else {
			Utils.logMessage("Authorized");
		}

		return false;
	}

	/**
	 * Returns 32 hex digits: the MD5 of two random longs and the current time, joined by colons.
	 */
	private static String createClientNonce() {
		byte[] seed = new StringBuffer().append(RANDOM.nextLong()).append(':')
				.append(System.currentTimeMillis()).append(':')
				.append(RANDOM.nextLong()).toString().getBytes();
		Md5Digest md5 = new Md5Digest();
		byte[] hash16 = new byte[16];
		md5.update(seed, 0, seed.length);
		md5.doFinal(hash16, 0);
		return DigestAuthHandler.toHex(hash16, 16);
	}

	/**
	 * Writes the first 16 bytes as two lowercase hex digits each; negative bytes are shifted by
	 * 256, so -1 gives "ff" and 10 gives "0a".
	 */
	private static String toHex(byte[] hash, int len) {
		String hex = "";
		for (int k = 0; k < 16; k++) {
			int value = hash[k];
			if (value < 0) {
				value += 256;
			}
			String digits = Integer.toHexString(value);
			if (digits.length() == 1) {
				hex = new StringBuffer().append(hex).append("0").toString();
			}

			hex = new StringBuffer().append(hex).append(digits).toString();
		}
		return hex;
	}
}
