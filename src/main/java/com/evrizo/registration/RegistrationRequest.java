/*
 * Sends registration queries to one of two servers over HTTP and hands the parsed answer to a
 * RegistrationEngine. The constructor starts a worker thread and picks the first server at random;
 * enqueue builds a query keyed by a fingerprint of the IMEI, queues it and wakes the thread. run
 * takes requests one at a time, tries each server up to twice, cuts out the text between the sar
 * markers, unescapes it with MessageDecoder, decrypts it when it lacks "Registration", then reads
 * error code, key and digest and calls the listener. The listener must be set before a reply is
 * parsed; stop ends the thread.
 */
package com.evrizo.registration;

import com.evrizo.crypto.Digest;
import com.evrizo.connection.ConnectionOpener;
import com.evrizo.util.SystemInfo;
import com.evrizo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class RegistrationRequest implements Runnable
{
    public RegistrationRequest()
    {
        serverIndex = 0;
        queue = new Vector();
        stopped = false;
        listener = null;
        (new Thread(this)).start();
        // serverIndex 1 or 2 records which server was picked first, so run can switch to the other
        // one once.
        Random random = new Random(System.currentTimeMillis());
        if(random.nextInt() % 2 == 0)
        {
            serverIndex = 1;
            serverUrl = "http://sar1.regserver.example/regServer/wmlregistration";
        } else
        {
            serverIndex = 2;
            serverUrl = "http://sar2.regserver.example/regServer/wmlregistration";
        }
    }

    /**
     * Derives a hex string of at most 16 characters from s: the bytes are digested, each digest
     * byte is remixed with neighbouring input bytes and its position, the result is digested
     * again, and each of the first up to 16 bytes becomes one hex digit. The result serves as
     * instCode, so computeChecksum and decrypt need it to have at least 16 and 10 characters.
     */
    public static String fingerprint(String s)
    {
        byte sourceBytes[] = s.getBytes();
        byte mixed[] = compressBytes(s.getBytes());
        // Only positions present in both the input and the first digest are remixed; others keep
        // their digest byte.
        int count = sourceBytes.length >= mixed.length ? mixed.length : sourceBytes.length;
        for(int j = 0; j < count; j++)
        {
            if(j < count - 1)
            {
                byte mask;
                // Precedence gives (source + j) & mask; at positions above 1 that also have a next
                // byte, the rule below overwrites this one when its mask is nonzero.
                if((mask = (byte)((sourceBytes[j] ^ sourceBytes[j + 1]) % 127)) != 0)
                    mixed[j] = (byte)(sourceBytes[j] + j & mask);
            }
            if(j > 1)
            {
                byte mask;
                // This reads (source - j) | mask.
                if((mask = (byte)((sourceBytes[j] ^ sourceBytes[j - 1]) % 127)) != 0)
                    mixed[j] = (byte)(sourceBytes[j] - j | mask);
            }
            // Every remixed position also gets j + 1 added, whichever rules applied.
            mixed[j] = (byte)(mixed[j] + j + 1);
        }
        byte hash[] = compressBytes(mixed);
        String result = "";
        int length = hash.length <= 16 ? hash.length : 16;
        byte previous = 0;
        for(int k = 0; k < length; k++)
        {
            // k + 255 + 4 binds before &, so the byte is masked with k + 259, which is
            // non-negative and keeps each digit in 0 to 15.
            byte digit = (byte)((hash[k] & k + 255 + 4) % 16);
            if(k < length - 1)
                digit = (byte)(((digit & 0xff) * 3 | hash[k + 1] & 0xff) % 16);
            if(k > 4)
                digit = (byte)(((digit & 0xff) << 1 | hash[k - 4] & 0xff) % 16);
            if(k > 8)
                digit = (byte)(((digit & 0xff) << 1 | hash[k - 6] & 0xff) % 16);
            if(k == 0)
            {
                result = new StringBuffer().append(result).append(digitChar(digit)).toString();
                previous = digit;
                continue;
            }
            // A digit equal to the previous one is replaced by (digit + k + previous) % 16; e.g.
            // two 5s in a row at k 3 give (5 + 3 + 5) % 16 = 13, written "d".
            if(digit != previous)
            {
                result = new StringBuffer().append(result).append(digitChar(digit)).toString();
                previous = digit;
                continue;
            }
            digit = (byte)((digit + k + previous) % 16);
            result = new StringBuffer().append(result).append(digitChar(digit)).toString();
            previous = digit;
        }

        return result;
    }

    /**
     * Returns the Digest result over a copy of source; fingerprint runs it twice.
     */
    private static byte[] compressBytes(byte source[])
    {
        byte copy[] = new byte[source.length];
        for(int i = 0; i < copy.length; i++)
            copy[i] = (byte)source[i];

        Digest digest;
        (digest = new Digest()).update(copy, copy.length);
        return digest.digest();
    }

    /**
     * Maps 0 to 15 to lowercase hex digits; any other value, negatives included, yields "0".
     */
    private static String digitChar(byte value)
    {
        switch(value)
        {
            case 0: // '\0'
                return "0";

            case 1: // '\001'
                return "1";

            case 2: // '\002'
                return "2";

            case 3: // '\003'
                return "3";

            case 4: // '\004'
                return "4";

            case 5: // '\005'
                return "5";

            case 6: // '\006'
                return "6";

            case 7: // '\007'
                return "7";

            case 8: // '\b'
                return "8";

            case 9: // '\t'
                return "9";

            case 10: // '\n'
                return "a";

            case 11: // '\013'
                return "b";

            case 12: // '\f'
                return "c";

            case 13: // '\r'
                return "d";

            case 14: // '\016'
                return "e";

            case 15: // '\017'
                return "f";
        }
        return "0";
    }

    /**
     * XORs each character with a six-entry key read from index 5 down to 0 and then wrapping to 5
     * again. The key comes from characters 3 and 9 of instCode and a fixed literal, so enqueue
     * must have set instCode, at least 10 characters long, before a reply is decrypted.
     */
    private String decrypt( String s )
    {
        char result[] = new char[s.length()];
        char key[] = new char[6];
        key[0] = (char)(instCode.charAt(3) ^ 
                "Mobiscope".charAt(4));
        key[1] =  (char)(
        "Mobiscope".charAt(3) | 
        "Mobiscope".charAt(2));
        key[2] =  (char)(
        "Mobiscope".charAt(1) << 1);
        key[3] = '\0';
        key[4] = (char)((
        "Mobiscope".charAt(0) & 
        "Mobiscope".charAt(2)) << 1);
        // key[3] depends on key[0], so key[0] must be computed first.
        key[3] = (char)(key[0] ^ instCode.charAt(9));
        key[5] = (char)(key[2] & 
        's');
        int i = 5;
        for(int j = 0; j < s.length(); j++)
        {
            result[j] = (char)(s.charAt(j) ^ key[i]);
            if(0 == i)
            {
                i = 5;
                continue;
            }
            i--;
        }

        return new String(result);
    }

    /**
     * Base address currently used; run switches it to the other server after failures, and the
     * switch stays for later requests.
     */
    private String serverUrl;
    /**
     * 1 or 2 until run has switched servers, then 0, which blocks any further switch.
     */
    private int serverIndex;
    /**
     * Fingerprint of the last enqueued IMEI, sent as instCode and used as the key source in
     * decrypt.
     */
    private String instCode;
    /**
     * Pending query strings, guarded by this object's monitor together with wait and notify.
     */
    private Vector queue;
    /**
     * Volatile so the worker sees stop without holding the lock.
     */
    private volatile boolean stopped;
    private RegistrationEngine listener;
    /**
     * Kept in fields so stop, on another thread, can close them.
     */
    private HttpConnection connection;
    private InputStream input;

    public final void setListener(RegistrationEngine engine)
    {
        listener = engine;
    }

    /**
     * Builds an auth query; with no licence code it adds a checksum of instCode, an empty key and
     * the device locale, otherwise the licence code. The query passes through Utils.encodeUrlLoose
     * before being queued, and notify, allowed because the method is synchronized, wakes a worker
     * waiting for work.
     */
    public final synchronized void enqueue(String version, String product, String device, 
            String imei, String licenceCode, String clientVersion)
    {
        String checksum = "";
        // instCode is overwritten on each call, so a reply is decrypted with the key of the most
        // recent request.
        instCode = fingerprint( imei  );
        String query = new StringBuffer().append("instCode=").append(instCode).append("&product=").append(product).append("&version=").append(version).append("&device=").append(device).append("&imei=").append(imei).append("&cversion=").append(clientVersion).append("&command=auth").toString();
        new StringBuffer().append("SARequest : ").append(query).toString();
        if("".equals(licenceCode))
        {
            checksum = computeChecksum( instCode  );
            licenceCode = "";
            String lang = SystemInfo.getSystemProperty("locale");
            query = new StringBuffer().append(query).append("&checksum=").append(checksum).append("&key=").append(licenceCode).append("&lang=").append(lang).toString();
        } else
        {
            query = new StringBuffer().append(query).append("&licenceCode=").append(licenceCode).toString();
        }
        queue.addElement((Object)Utils.encodeUrlLoose(query));
        notify();
    }

    /**
     * The flag is set before notifying so a worker woken from wait sees it and returns; the close
     * afterwards targets a request already under way.
     */
    public final void stop()
    {
        stopped = true;
        synchronized(this)
        {
            notify();
        }
        closeConnections();
    }

    public final void run()
    {
        try
        {
            while(!stopped)
            {
                String request = null;
                // Breaking out of takeRequest leaves the lock with a request in hand; leaving the
                // wait loop because stopped is set reaches the return and ends the thread.
                takeRequest:
                synchronized(this)
                {
                    do
                    {
                        if(queue.size() != 0)
                        {
                            request = (String)queue.elementAt(0);
                            queue.removeElementAt(0);
                            break takeRequest;
                        }
                        try
                        {
                            wait();
                        }
                        catch(InterruptedException interruptedexception) { }
                    } while(!stopped);
                    return;
                }
                String response = null;
                int responseCode = 0;
                connection = null;
                input = null;
                response = "";
                String errorMessage = "";
                boolean failed = false;
                // Two attempts per server; with the single server switch in the IOException
                // handler, a request gets at most four HTTP tries.
                int attempts = 2;
                int partial = 0;
                while(attempts > 0) 
                    try
                    {
                        String url = new StringBuffer().append(serverUrl).append("?").append(request).toString();
                        connection = (HttpConnection)ConnectionOpener.openWithTimeout(url, -1, 15000);
                        if(connection != null)
                        {
                            responseCode = connection.getResponseCode();
                            if(responseCode != 200)
                                throw new IOException(new StringBuffer().append("HTTP response code: ").append(responseCode).append(", ").append(connection.getResponseMessage()).toString());
                            input = ((InputConnection)connection).openInputStream();
                            // Each byte is appended as one char, so the text holds the raw bytes
                            // with no charset decoding.
                            for(int ch = input.read(); ch != -1; ch = input.read())
                            {
                                response = new StringBuffer().append(response).append((char)ch).toString();
                            }

                            String body = response;
                            String startMarker = "<sar>";
                            String endMarker = "</sar>";
                            int start = body.indexOf(startMarker);
                            int end = body.indexOf(endMarker);
                            // Both markers must be present; otherwise the thrown Exception reaches
                            // the general catch, which does not retry.
                            if(start >= 0 && end >= 0)
                            {
                                body = body.substring(start + startMarker.length(), end);
                                MessageDecoder decoder = new MessageDecoder();
                                byte bodyBytes[] = body.getBytes();
                                String decoded;
                                // A decoded reply already containing "Registration" is used as is;
                                // any other goes through decrypt first.
                                if((decoded = decoder.decodeEscaped(bodyBytes)).indexOf("Registration") < 0)
                                    decoded = decrypt(decoded);
                                response = decoded;
                                // Setting attempts to 0 ends the retry loop after a good reply.
                                attempts = 0;
                                input.close();
                                connection.close();
                            } else
                            {
                                throw new Exception("BAD SERVER RESPONSE");
                            }
                        } else
                        {
                            throw new IOException("Connection is null");
                        }
                    }
                    catch(IOException ioexception)
                    {
                        new StringBuffer().append("SARequest IOException : ").append(ioexception.getMessage()).toString();
                        attempts--;
                        // When this server's attempts are spent and serverIndex is already 0, both
                        // servers have been tried and the request fails; if text had been read,
                        // partial is set and that text goes on to parsing instead of the failure
                        // report.
                        if(attempts <= 0)
                        {
                            // Retry once on the other server before giving up
                            if(serverIndex != 0)
                            {
                                attempts = 2;
                                if(serverIndex == 1)
                                {
                                    serverUrl = "http://sar2.regserver.example/regServer/wmlregistration";
                                } else
                                {
                                    serverUrl = "http://sar1.regserver.example/regServer/wmlregistration";
                                }
                                serverIndex = 0;
                            } else
                            {
                                failed = true;
                                if(!response.equals(""))
                                    partial = 1;
                                attempts = 0;
                                errorMessage = ioexception.getMessage();
                            }
                        }
                        // The failed attempt's stream and connection are closed before the next
                        // try.
                        closeConnections();
                        continue;
                    }
                    catch(Exception exception)
                    {
                        new StringBuffer().append("SARequest Exception : ").append(exception.getMessage()).toString();
                        exception.printStackTrace();
                        failed = true;
                        errorMessage = exception.getMessage();
                        if(input != null)
                            try
                            {
                                input.close();
                            }
                            catch(IOException closeException)
                            {
                                closeException.printStackTrace();
                            }
                        if(connection != null)
                            try
                            {
                                connection.close();
                            }
                            catch(IOException closeException)
                            {
                                closeException.printStackTrace();
                            }
                        attempts = 0;
                    }
                input = null;
                connection = null;
                if(failed && partial == 0)
                {
                    // A failure is reported as result code 0, with the raw reply attached only in
                    // the missing-marker case.
                    listener.onResult(0, errorMessage, errorMessage != null && errorMessage.equals("BAD SERVER RESPONSE") ? response : "");
                    continue;
                }
                String result = response;
                if("".equals(result))
                {
                    listener.onResult(0, "INCOMPLET_DATA_1", "Empty response string");
                    continue;
                }
                String errorCode = SystemInfo.extractAfter(result, "Error Code: ");
                String regKey = SystemInfo.extractAfter(result, "Registration Key: ");
                String digest = SystemInfo.extractAfter(result, "Digest: ");
                // Missing any of the three labelled values counts as incomplete; error code 0 with
                // key "0" is a trial answer handed to validateTrialCode, error code 0 with another
                // key a registration, and any other error code goes to onResult as a number.
                if("".equals(errorCode) || "".equals(regKey) || "".equals(digest))
                    listener.onResult(0, "INCOMPLET_DATA_3", result);
                else
                if(errorCode.equals("0") && regKey.equals("0"))
                    listener.validateTrialCode(digest);
                else
                if(errorCode.equals("0") && !regKey.equals("0"))
                    listener.register(digest, regKey);
                else
                if(!errorCode.equals("0"))
                {
                    // A non-numeric error code throws here, and the outer catch then ends the
                    // worker thread without calling the listener.
                    int code = Integer.valueOf(errorCode).intValue();
                    listener.onResult(code, "", "");
                }
            }
        }
        catch(Exception exception1)
        {
        }
    }

    /**
     * Closes the stream and then the connection if set; close failures are printed and ignored,
     * and the fields are not cleared here.
     */
    private void closeConnections()
    {
        if(input != null)
            try
            {
                input.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        if(connection != null)
            try
            {
                connection.close();
            }
            catch(IOException ioexception1)
            {
                ioexception1.printStackTrace();
            }
    }

    /**
     * Returns a decimal number from the bytes of s: the sum of bytes 0 to 12 times the product of
     * bytes 13 to 15, XORed with byte 1 plus byte 7, shifted left by one and ORed with byte 5,
     * plus a constant taken from the first bytes of a fixed literal. s needs at least 16 bytes or
     * the array reads throw.
     */
    private static String computeChecksum(String s)
    {
        byte codeBytes[] = s.getBytes();
        byte mixBytes[] = "Mobiscope".getBytes();
        long sum = 0L;
        int mixSum = 0;
        for(int j = 0; j < 5; j++)
            mixSum += mixBytes[j];

        for(int k = 0; k < 13; k++)
            sum += (long)codeBytes[k];

        // The product is taken in int and widened only afterwards; with signed bytes it may be
        // negative, and so may the result.
        int product = codeBytes[13] * codeBytes[14] * codeBytes[15];
        long scaled = sum * (long)product;
        long mixedValue = ((scaled ^ (long)codeBytes[1] + (long)codeBytes[7]) << 1) | (long)codeBytes[5];
        return Long.toString(mixedValue + (long)(mixSum & mixBytes[3] ^ mixBytes[0]));
    }
}
