package com.evrizo.imagefetch;

final class FetchThread extends Thread {
    private final ImageRequest request;

    FetchThread(ImageRequest request) {
        this.request = request;
    }

    public final void run() {
        this.request.fetcher = new MultipartFetcher();
        this.request.result = this.request.fetcher.probeUrls(ImageRequest.determineMode(this.request.params),
                                                             this.request.recordIndex, this.request.params);
        if (ImageRequest.isSuccess(this.request, this.request.result)) {
            if (!this.request.cancelled) {
                this.request.deliver(this.request.result);
            }
        } else {
            if (!this.request.cancelled) {
                this.request.fetcher = new JpegFetcher();
                this.request.result = this.request.fetcher.probeUrls(
                        ImageRequest.determineMode(this.request.params), this.request.recordIndex, this.request.params);
                if (!this.request.cancelled) {
                    this.request.deliver(this.request.result);
                }
            }
        }
    }
}
