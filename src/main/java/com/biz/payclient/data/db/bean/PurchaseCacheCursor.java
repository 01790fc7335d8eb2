/*
 * Writes PurchaseCache objects into the ObjectBox store in the same way ConsumeCacheCursor does
 * for ConsumeCache. put sends the six string fields in two native collect calls and writes the
 * returned id back to the entity. The store creates instances through the nested Factory that
 * PurchaseCache_ publishes.
 */
package com.biz.payclient.data.db.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link PurchaseCache} entities.
 */
public final class PurchaseCacheCursor extends Cursor<PurchaseCache> {
    private final static PurchaseCache_.PurchaseCacheIdGetter ID_GETTER = PurchaseCache_.__ID_GETTER;
    private final static int __ID_productId = PurchaseCache_.productId.id;
    private final static int __ID_originalJson = PurchaseCache_.originalJson.id;
    private final static int __ID_signature = PurchaseCache_.signature.id;
    private final static int __ID_orderId = PurchaseCache_.orderId.id;
    private final static int __ID_userId = PurchaseCache_.userId.id;
    private final static int __ID_token = PurchaseCache_.token.id;


    public PurchaseCacheCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PurchaseCache_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PurchaseCache entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(PurchaseCache entity) {
        String productId = entity.getProductId();
        // A null field is passed with id 0 instead of its Property id; a non-null productId is
        // sent with id 2.
        int __id1 = productId != null ? __ID_productId : 0;
        String originalJson = entity.getOriginalJson();
        int __id2 = originalJson != null ? __ID_originalJson : 0;
        String signature = entity.getSignature();
        int __id3 = signature != null ? __ID_signature : 0;
        String orderId = entity.getOrderId();
        int __id5 = orderId != null ? __ID_orderId : 0;

        // productId, originalJson, signature and orderId fill the four slots of the PUT_FLAG_FIRST
        // call; userId and token follow in the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, productId, __id2, originalJson, __id3, signature, __id5, orderId);

        String userId = entity.getUserId();
        int __id6 = userId != null ? __ID_userId : 0;
        String token = entity.getToken();
        int __id7 = token != null ? __ID_token : 0;

        // The entity's current id is passed in and the returned one is stored, so a repeated put
        // of the same object carries the assigned id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id6, userId, __id7, token, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0,0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }
    static final class Factory implements CursorFactory<PurchaseCache> {
        @Override
        public Cursor<PurchaseCache> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PurchaseCacheCursor(tx, cursor, boxStore);
        }
    }
}
