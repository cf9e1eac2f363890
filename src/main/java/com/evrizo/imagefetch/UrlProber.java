package com.evrizo.imagefetch;

import com.evrizo.messaging.http.AuthHeader;
import com.evrizo.messaging.http.DigestAuthHandler;
import com.evrizo.messaging.http.HttpRequest;
import com.evrizo.locale.Strings;
import com.evrizo.connection.ConnectionOpener;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

abstract class UrlProber {
    private HttpConnection connection = null;
    private boolean stopped = false;
    private Hashtable params;

    public final void cancel() {
        this.stopped = true;
    }

    public final FetchResult probeUrls(int mode, int recordIndex, Hashtable params) {
        try {
            this.params = params;
            boolean usedLogin = false;
            Vector paths = this.listUrls(mode, this.params);
            paths.addElement("");
            int status = 5;
            String scheme = "";
            String port = "";
            if (this.params.get("addrip").toString().indexOf("http://") == -1 && this.params.get("addrip").toString().indexOf("Http://") == -1) {
                scheme = "http://";
            }

            String baseUrl = scheme + this.params.get("addrip").toString();
            if (this.params.get("portip") != null) {
                port = this.params.get("portip").toString();
            }

            if (port.length() > 0) {
                baseUrl = baseUrl + ":" + port;
            }

            for (int index = 0; index < paths.size() && !this.stopped; ++index) {
                String url;
                if (index == 0) {
                    url = baseUrl + paths.elementAt(index);
                } else {
                    url = baseUrl.indexOf("/", 7) == -1 ? baseUrl + paths.elementAt(index) : baseUrl.substring(0, baseUrl.indexOf("/", 7)) + paths.elementAt(index);
                }

                new StringBuffer().append("testing url=").append(url).toString();
                if (this.params.get("loginip").equals("") && this.params.get("passip").equals("")) {
                    status = this.checkUrl(url);
                } else {
                    status = 1;
                }

                if (status == 0) {
                    baseUrl = url;
                    break;
                }

                if (status == 1) {
                    String login = this.params.get("loginip").toString();
                    String password = this.params.get("passip").toString();
                    usedLogin = true;
                    status = this.checkUrlWithLogin(url, login, password, false);
                    if (status == 0) {
                        baseUrl = url;
                        break;
                    }
                }

                if (status == 3) {
                    status = 2;
                    usedLogin = false;
                    break;
                }

                if (status == 4) {
                    break;
                }
            }

            if (paths.isEmpty()) {
                status = 5;
            }

            if (status == 2 && !usedLogin) {
                // Private network addresses get their own message
                return baseUrl.indexOf("10.") == 7 || baseUrl.indexOf("192.") == 7 || baseUrl.indexOf("172.") == 7 ? new FetchResult(status, Strings.get((short) 360), 360) : new FetchResult(status, Strings.get((short) 361), 361);
            } else if (status == 2 && usedLogin) {
                return new FetchResult(status, Strings.get((short) 362), 362);
            } else if (status == 1) {
                return new FetchResult(status, Strings.get((short) 362), 362);
            } else if (status == 4) {
                return new FetchResult(status, Strings.get((short) 363), 363);
            } else if (status == 5) {
                return new FetchResult(status, Strings.get((short) 388), 388);
            } else {
                if (recordIndex >= 0 && status == 0) {
                    com.evrizo.main.engine.AppState.getAddressBook().markDetected(recordIndex);
                }

                this.params.put("URLS", baseUrl);
                return new FetchResult(status, Strings.get((short) 358), 358);
            }
        } catch (Exception e) {
            return new FetchResult(1, Strings.get((short) 359), 359);
        }
    }

    abstract Vector listUrls(int mode, Hashtable params);

    abstract String contentType();

    abstract String altContentType();

    // Returns 0 when the URL serves a supported content type, 1 when it asks for credentials,
    // 3 when no connection can be opened, 4 for a bad address and 2 otherwise.
    private int checkUrl(String url) {
        com.evrizo.util.Utils.logMessage(url);

        try {
            this.connection = (HttpConnection) ConnectionOpener.openWithTimeout(url, -1, 20000);
            int responseCode = this.connection.getResponseCode();
            String responseMessage = this.connection.getResponseMessage();
            com.evrizo.util.Utils.logMessage(responseMessage);
            String type;
            String altType;
            String jpegType;
            boolean supported;
            String contentType;
            switch (responseCode) {
                case HttpConnection.HTTP_OK:
                    type = this.contentType();
                    altType = this.altContentType();
                    jpegType = "image/jpeg";
                    contentType = this.connection.getHeaderField("content-type");
                    com.evrizo.util.Utils.logMessage("content-type=" + contentType);
                    supported = contentType != null && (contentType.indexOf(type) != -1 || contentType.indexOf(altType) != -1 || contentType.indexOf(jpegType) != -1);
                    this.connection.close();
                    this.connection = null;
                    return supported ? 0 : 2;
                case HttpConnection.HTTP_UNAUTHORIZED:
                    this.connection.close();
                    this.connection = null;
                    return 1;
                default:
                    this.connection.close();
                    this.connection = null;
                    return 2;
            }
        } catch (IOException e) {
            if (e.toString().equals("java.io.IOException: Unable to open connection")) {
                return 3;
            } else if (e.toString().equals("java.io.IOException: Bad IP_ADDRESS")) {
                return 4;
            } else if (e.toString().equals("java.io.IOException: IOE:net.rim.device.cldc.io.dns.DNSException: 7")) {
                return 4;
            } else if (e.toString().equals("java.io.IOException: Bad DNS Address")) {
                this.stopped = true;
                return 4;
            } else {
                return 2;
            }
        } catch (Exception e) {
            return 2;
        }
    }

    private int checkUrlWithLogin(String url, String login, String password, boolean retried) {
        com.evrizo.util.Utils.logMessage(url);
        this.connection = null;

        try {
            HttpRequest request = new HttpRequest();
            DigestAuthHandler digestHandler = new DigestAuthHandler(login, password);
            request.addHandler(new AuthHeader(login, password));
            request.addHandler(digestHandler);
            request.setUrl(url);
            request.setMethod("GET");
            this.connection = request.open();
            int responseCode = this.connection.getResponseCode();
            switch (responseCode) {
                case HttpConnection.HTTP_OK:
                    String type = this.contentType();
                    String altType = this.altContentType();
                    String jpegType = "image/jpeg";
                    String contentType = this.connection.getHeaderField("content-type");
                    com.evrizo.util.Utils.logMessage("content-type=" + contentType);
                    boolean supported = contentType != null && (contentType.indexOf(type) != -1 || contentType.indexOf(altType) != -1 || contentType.indexOf(jpegType) != -1);
                    this.connection.close();
                    this.connection = null;
                    if (supported) {
                        this.params.put("loginip", login);
                        this.params.put("passip", password);
                        return 0;
                    }

                    return 2;
                case HttpConnection.HTTP_UNAUTHORIZED:
                    if (!retried) {
                        this.connection.close();
                        this.connection = null;
                        // Try once more with the login in lower case
                        return this.checkUrlWithLogin(url, login.toLowerCase(), password, true);
                    }

                    this.connection.close();
                    this.connection = null;
                    return 1;
                default:
                    this.connection.close();
                    this.connection = null;
                    return 2;
            }
        } catch (Exception e) {
            return 2;
        }
    }
}
