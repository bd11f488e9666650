package com.alvalin.common.network.bean.alilog;

import java.util.List;

/**
 * Log entry of a failed server call: the request, the answer and the chip commands sent.
 */
public class ServerErrorBean {

    private Object request;
    private ServerBody response;
    private List<String> cmdList;

    public void setRequest(Object request) {
        this.request = request;
    }

    public void setResponse(ServerBody response) {
        this.response = response;
    }

    public void setCmdList(List<String> cmdList) {
        this.cmdList = cmdList;
    }

    /**
     * One side of a call: URL or path, headers and body.
     */
    public static class ServerBody {
        private final String url;
        private final Object header;
        private final Object body;

        public ServerBody(String url, Object header, Object body) {
            this.url = url;
            this.header = header;
            this.body = body;
        }
    }
}
