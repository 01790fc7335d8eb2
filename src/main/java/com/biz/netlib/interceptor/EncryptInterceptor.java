/*
 * Routes each call to an RSA or ECDH interceptor chosen per request from
 * RetrofitFactory.isEcdhEncryption, so switching modes takes effect on the next call. Each
 * delegate is created lazily at most once and then reused.
 */
package com.biz.netlib.interceptor;

import com.biz.netlib.RetrofitFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class EncryptInterceptor implements Interceptor {
    private volatile RsaEncryptInterceptor rsa;
    private volatile EcdhEncryptInterceptor ecdh;
    @Override
    public Response intercept(Chain chain) throws IOException {
        if (RetrofitFactory.isEcdhEncryption()){
            initEcdh();
            return ecdh.intercept(chain);
        } else {
            initRsa();
            return rsa.intercept(chain);
        }
    }

    /**
     * Double-checked locking: volatile ensures other threads see a fully built delegate, and the
     * second null check inside the lock stops two threads from both creating one.
     */
    private void initRsa(){
        if (rsa == null){
            synchronized (this){
                if (rsa == null){
                    rsa = new RsaEncryptInterceptor();
                }
            }
        }
    }

    private void initEcdh(){
        if (ecdh == null){
            synchronized (this){
                if (ecdh == null){
                    ecdh = new EcdhEncryptInterceptor();
                }
            }
        }
    }
}
