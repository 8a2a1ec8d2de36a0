/*
 * Upload-specific HTTP error that adds a code for a missing local file to the base HttpException.
 * It also offers a converter that copies a base exception's error code, status code and server
 * response.
 */
package com.soldarix.lib.klib.network;

import com.soldarix.lib.kbase.network.HttpException;

public class HttpUploadException extends HttpException{

    public static final int ERROR_LOCAL_FILE_NOT_FOUND = -18;

    public HttpUploadException(int errorCode) {
        super(errorCode);
    }

    public HttpUploadException(int errorCode, int statusCode) {
        super(errorCode, statusCode);
    }

    public HttpUploadException(int errorCode, int statusCode, String responseString) {
        super(errorCode, statusCode, responseString);
    }
    
    public boolean isLocalFileNotFound(){
        return getErrorCode() == ERROR_LOCAL_FILE_NOT_FOUND;
    }
    
    /**
     * The upload task uses this so generic HTTP failures reach upload callbacks with their details
     * intact.
     */
    public static HttpUploadException buildException(HttpException ex){
        return new HttpUploadException(ex.getErrorCode(), ex.getHttpStatusCode(), ex.getServerErrorResponse());
    }
}
