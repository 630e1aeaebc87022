package com.qualerel.net;

/**
 * A request body made from data by a DataFactory: the content, then its secret (sent) form.
 */
public class RealRequestBody {

    /**
     * Turns the request data into the text sent.
     */
    public interface DataFactory {
        /**
         * The plain content of the data.
         */
        String create(Object data);

        /**
         * The form of the content that is sent (encrypted, or the content itself).
         */
        String createSecret(String content);
    }

    private final String mContentType;
    private final DataFactory mFactory;
    private final Object mData;
    private String mString;

    private RealRequestBody(String contentType, DataFactory factory, Object data) {
        mContentType = contentType;
        mFactory = factory;
        mData = data;
    }

    public static RealRequestBody create(String contentType, DataFactory factory, Object data) {
        return new RealRequestBody(contentType, factory, data);
    }

    public String contentType() {
        return mContentType;
    }

    public Object data() {
        return mData;
    }

    /**
     * The text sent. Made on the first call and kept, so the signature, the sent body and the
     * flow's size all see the same text (the content carries a request time).
     */
    public synchronized String string() {
        if (mString == null) {
            mString = mFactory.createSecret(mFactory.create(mData));
        }
        return mString;
    }
}
