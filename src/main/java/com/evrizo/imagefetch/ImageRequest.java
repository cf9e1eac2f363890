package com.evrizo.imagefetch;

import com.evrizo.locale.Strings;
import com.evrizo.main.screen.ScreenManager;

import java.util.Hashtable;

public final class ImageRequest {
    public UrlProber fetcher;
    public FetchResult result;
    public Hashtable params;
    public int recordIndex;
    volatile boolean cancelled = false;

    public ImageRequest(Hashtable params, int recordIndex) {
        this.params = params;
        this.recordIndex = recordIndex;
    }

    public final void start() {
        try {
            new FetchThread(this).start();
        } catch (Exception e) {
        }
    }

    public final void deliver(FetchResult result) {
        ScreenManager.fireEvent(this, result.statusCode
                == 0 ? "" + result.text : null, result.message);
    }

    public final void cancel() {
        this.cancelled = true;
        if (this.fetcher != null) {
            this.fetcher.cancel();
        }
        this.deliver(new FetchResult(6, Strings.get((short) 364), 364));
    }

    public static int determineMode(Hashtable params) {
        if (params.containsKey("manufip") && params.containsKey("modip") && params.get("modip").toString().length() != 0 && !params.get("modip").toString().equals("Don't know")) {
            return 2;
        } else {
            return params.containsKey("manufip") && !params.get("manufip").toString().equals("Don't know") && params.get("manufip").toString().length() != 0 ? 1 : 0;
        }
    }

    static boolean isSuccess(ImageRequest request, FetchResult result) {
        return result.statusCode == 0;
    }
}
