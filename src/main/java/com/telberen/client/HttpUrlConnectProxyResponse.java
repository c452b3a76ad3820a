/*
 * Holds one HTTP response's code, message, body, raw header text and two cost figures, set through
 * setters and read through getters. setRespHeader also pulls a date and a session id out of the
 * raw header text.
 */
package com.telberen.client;

public class HttpUrlConnectProxyResponse {
    /**
     * All text fields start as empty strings, so getters return "" until set.
     */
    private String resp_content = "";
    private String resp_code = "";
    private String resp_header = "";
    private String resp_msg = "";
    private String m_strSession = "";
    private String m_strDate = "";
    private int m_iSslCost = 0;
    private int m_iApiCost = 0;
    private BaseLogger logger = TelberenClientEnvironment.getLogger();

    public void setRespContent(String content){
        resp_content = content;
    }

    public void setRespCode(String code){
        resp_code = code;
    }

    public void setRespHeader(String header){
        resp_header = header;
        // Takes the text after the header name up to the next CRLF, so "x-pcs-date: abc\r\n"
        // yields "abc". If no CRLF follows, indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        if (resp_header.contains("x-pcs-date: ")){
            int iDateStart =resp_header.indexOf("x-pcs-date: ")+"x-pcs-date: ".length();
            int iDateEnd = resp_header.indexOf("\r\n",iDateStart);
            m_strDate = resp_header.substring(iDateStart,iDateEnd);
        }

        // x-hs-date is only consulted when x-pcs-date produced nothing.
        if (m_strDate.length() <=0){
            if (resp_header.contains("x-hs-date: ")){
                int iDateStart =resp_header.indexOf("x-hs-date: ")+"x-hs-date: ".length();
                int iDateEnd = resp_header.indexOf("\r\n",iDateStart);
                m_strDate = resp_header.substring(iDateStart,iDateEnd);
            }
        }

        if (resp_header.contains("x-pcs-session-id: ")){
            int iSessionStart =resp_header.indexOf("x-pcs-session-id: ")+"x-pcs-session-id: ".length();
            int iSessionEnd = resp_header.indexOf("\r\n",iSessionStart);
            m_strSession = resp_header.substring(iSessionStart,iSessionEnd);
        }
    }

    public void setRespMsg(String msg){
        resp_msg = msg;
    }

    public void setSslCost(int iSslCost){m_iSslCost = iSslCost;}

    public void setApiCost(int iApiCost){m_iApiCost = iApiCost;}

    public int getSslCost(){return m_iSslCost;}

    public int getApiCost(){return m_iApiCost;}

    public int getRespCode(){
        // resp_code is parsed on every call; the initial "" or any non-numeric code throws
        // NumberFormatException.
        return Integer.parseInt(resp_code);
    }

    public String getRespMsg(){
        return resp_msg;
    }

    public String getBody(){
        return resp_content;
    }

    public String getSessionId(){
        return m_strSession;
    }

    public String getDate(){
        return m_strDate;
    }

    @Override
    public String toString() {
        return "HttpUrlConnectProxyResponse{" +
                "resp_content='" + resp_content + '\'' +
                ", resp_code='" + resp_code + '\'' +
                ", resp_header='" + resp_header + '\'' +
                ", resp_msg='" + resp_msg + '\'' +
                ", m_strSession='" + m_strSession + '\'' +
                ", m_strDate='" + m_strDate + '\'' +
                ", m_iSslCost=" + m_iSslCost +
                ", m_iApiCost=" + m_iApiCost +
                '}';
    }
}
