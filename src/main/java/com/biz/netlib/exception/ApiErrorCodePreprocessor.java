/*
 * Turns an API result code into an exception. Codes 1016, 400100 and 1017 throw
 * HttpLoginException, and 1217 throws AppUpdateException. Any other code except 200 or 0 throws
 * HttpBaseException, with emsg used as both the message and the result text.
 */
package com.biz.netlib.exception;

public class ApiErrorCodePreprocessor {
  //ApiError预处理器
  public static void process(int ecode, String emsg) throws HttpBaseException {
    if(ecode==1016){
      throw new HttpLoginException(emsg,ecode,emsg);
    }
    if(ecode==400100){
      throw new HttpLoginException(emsg,ecode,emsg);
    }
    if(ecode==1017){
      throw new HttpLoginException(emsg,ecode,emsg);
    }
    if(ecode==1217){
      throw new AppUpdateException(emsg,ecode,emsg);
    }
    if (ecode==100102||ecode==100602||ecode==100603){
      throw new HttpBaseException(emsg,ecode,emsg);
    }
    if (ecode != 200 && ecode != 0) {
      throw new HttpBaseException(emsg,ecode,emsg);
    }
  }
}
