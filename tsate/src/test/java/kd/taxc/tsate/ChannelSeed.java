package kd.taxc.tsate;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.standin.qxy.QxyServer;
import kd.taxc.standin.zwy.ZwyServer;
import kd.taxc.tsate.business.Seed;

/** Test seed of the messaging jobs: the stand-in channel servers, the seed data and the config rows that point at the servers. */
public class ChannelSeed {
    public static final ZwyServer ZWY = new ZwyServer("zwy-app", "zwy-secret");
    public static final QxyServer QXY = new QxyServer("qxy-app", "qxy-secret");
    public static final KeyPair QXY_KEYS = rsaKeys();

    public static void load() {
        Seed.load("/tsate-seed.json");
        config("zwy_base_url", ZWY.getBaseUrl());
        config("zwy_app_id", "zwy-app");
        config("zwy_app_secret", "zwy-secret");
        config("qxy_base_url", QXY.getBaseUrl());
        config("qxy_app_key", "qxy-app");
        config("qxy_app_secret", "qxy-secret");
        config("qxy_public_key", Base64.getEncoder().encodeToString(QXY_KEYS.getPublic().getEncoded()));
    }

    /** Adds a config row; a later row of the same key wins. */
    public static void config(String key, String value) {
        MemoryStore.importJson(String.format("{\"tsate_config\":[{\"key\":\"%s\",\"value\":\"%s\"}]}", key, value));
    }

    public static DynamicObject load(String entity, long id) {
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    private static KeyPair rsaKeys() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
