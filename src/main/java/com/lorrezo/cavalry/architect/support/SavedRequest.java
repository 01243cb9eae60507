package com.lorrezo.cavalry.architect.support;

import java.io.Serializable;
import java.util.Map;

/**
 * The request that was sent to the login page, kept in the session until the login callback.
 */
public class SavedRequest implements Serializable {

    /**
     * The session may serialize this object, so the fields must stay serializable. The fixed id
     * keeps stored sessions readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    private Map<String, String[]> parameterMap;
    private String servletPath;

    public Map<String, String[]> getParameterMap() {
        return parameterMap;
    }

    public void setParameterMap(Map<String, String[]> parameterMap) {
        this.parameterMap = parameterMap;
    }

    public String getServletPath() {
        return servletPath;
    }

    public void setServletPath(String servletPath) {
        this.servletPath = servletPath;
    }
}
