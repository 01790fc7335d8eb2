/*
 * Writes ConsumeCache objects into the ObjectBox store. The store obtains this cursor through the
 * nested Factory that ConsumeCache_ exposes. put splits the six string fields across two native
 * collect calls, then copies the id the store returns back onto the entity. Property ids are read
 * once from ConsumeCache_ into static fields.
 */
package com.biz.payclient.data.db.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link ConsumeCache} entities.
 */
public final class ConsumeCacheCursor extends Cursor<ConsumeCache> {
    private final static ConsumeCache_.ConsumeCacheIdGetter ID_GETTER = ConsumeCache_.__ID_GETTER;
    /**
     * Each constant holds the Property id, which is the third constructor argument in
     * ConsumeCache_, so orderId resolves to 2 and signature to 7.
     */
    private final static int __ID_orderId = ConsumeCache_.orderId.id;
    private final static int __ID_userId = ConsumeCache_.userId.id;
    private final static int __ID_originalJson = ConsumeCache_.originalJson.id;
    private final static int __ID_currencyCode = ConsumeCache_.currencyCode.id;
    private final static int __ID_currencyAmount = ConsumeCache_.currencyAmount.id;
    private final static int __ID_signature = ConsumeCache_.signature.id;


    public ConsumeCacheCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ConsumeCache_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ConsumeCache entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ConsumeCache entity) {
        String orderId = entity.getOrderId();
        // A null field is sent with property id 0, the same id used for the unused trailing slots;
        // for example, orderId "A1" with a null userId passes 2 with "A1" and 0 with null.
        int __id1 = orderId != null ? __ID_orderId : 0;
        String userId = entity.getUserId();
        int __id2 = userId != null ? __ID_userId : 0;
        String originalJson = entity.getOriginalJson();
        int __id3 = originalJson != null ? __ID_originalJson : 0;
        String currencyCode = entity.getCurrencyCode();
        int __id4 = currencyCode != null ? __ID_currencyCode : 0;

        // This call carries four strings with PUT_FLAG_FIRST and comes before the
        // PUT_FLAG_COMPLETE call that finishes the record.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, orderId, __id2, userId, __id3, originalJson, __id4, currencyCode);

        String currencyAmount = entity.getCurrencyAmount();
        int __id5 = currencyAmount != null ? __ID_currencyAmount : 0;
        String signature = entity.getSignature();
        int __id6 = signature != null ? __ID_signature : 0;

        // The entity's current id is passed in, and the returned id is written back, so a later
        // put of the same object passes the assigned id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id5, currencyAmount, __id6, signature, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0,0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }
    static final class Factory implements CursorFactory<ConsumeCache> {
        @Override
        public Cursor<ConsumeCache> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ConsumeCacheCursor(tx, cursor, boxStore);
        }
    }
}
