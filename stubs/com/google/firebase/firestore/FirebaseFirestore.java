package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/*
 * Stand-in for Cloud Firestore's FirebaseFirestore, not the Firebase SDK: a small document store on
 * this machine, so that installs here share one "cloud". It keeps its data in the folder named by
 * the Java system property familybudget.firestore.dir (default: <java.io.tmpdir>/familybudget-firestore).
 * A collection is a folder, a document the JSON file <id>.json in it, and the document's
 * sub-collections the folders under <id>/. Values keep their types: whole numbers as Long,
 * fractions as Double, strings, booleans, Timestamps, maps and lists. Writes go to a temporary file
 * that is then renamed, under a lock shared with other processes through the file .lock.
 * Every call does its work at once and returns an already completed play-services Task; listeners
 * added without an executor then run on the main looper, as the SDK's do.
 */
public class FirebaseFirestore {

    public static final String dirProperty = "familybudget.firestore.dir";

    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private static final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    private static final SecureRandom random = new SecureRandom();
    private static final String idChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static long lastServerNanos = 0;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    /**
     * Nothing to set: the store always keeps its data on disk and has no separate cache.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(checkId(collectionPath));
    }

    static File root() {
        String dir = System.getProperty(dirProperty);
        if (dir == null || dir.isEmpty()) {
            return new File(System.getProperty("java.io.tmpdir"), "familybudget-firestore");
        }
        return new File(dir);
    }

    /**
     * One path segment; other forms would leave the store's folder.
     */
    static String checkId(String id) {
        if (id == null || id.isEmpty() || id.contains("/") || id.equals(".") || id.equals("..")) {
            throw new IllegalArgumentException("Invalid collection or document id: '" + id + "'");
        }
        return id;
    }

    static String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(idChars.charAt(random.nextInt(idChars.length())));
        }
        return id.toString();
    }

    static FirebaseFirestoreException unavailable(IOException e) {
        return new FirebaseFirestoreException("Firestore store folder: " + e, FirebaseFirestoreException.Code.UNAVAILABLE);
    }

    /**
     * The time of a write, later than every earlier one of this process.
     */
    private static Timestamp serverTime() {
        lastServerNanos = Math.max(System.currentTimeMillis() * 1000000L, lastServerNanos + 1);
        return new Timestamp(Math.floorDiv(lastServerNanos, 1000000000L), (int) Math.floorMod(lastServerNanos, 1000000000L));
    }

    /**
     * Replaces the document (set), changes the given fields of an existing one (update; a field
     * given FieldValue.delete() is removed) or removes it (changes null).
     */
    static synchronized Task<Void> write(String path, Map<String, Object> changes, boolean update) {
        File file = new File(root(), path + ".json");
        try {
            Files.createDirectories(root().toPath());
            try (FileChannel lock = FileChannel.open(new File(root(), ".lock").toPath(),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
                lock.lock();
                if (changes == null) {
                    Files.deleteIfExists(file.toPath());
                    return Tasks.forResult(null);
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                if (update) {
                    Map<String, Object> old = read(file);
                    if (old == null) {
                        return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path,
                                FirebaseFirestoreException.Code.NOT_FOUND));
                    }
                    fields.putAll(old);
                }
                Timestamp now = serverTime();
                for (Map.Entry<String, Object> change : changes.entrySet()) {
                    if (update && change.getValue() == FieldValue.delete()) {
                        fields.remove(change.getKey());
                    } else {
                        fields.put(change.getKey(), value(change.getValue(), now));
                    }
                }
                Files.createDirectories(file.getParentFile().toPath());
                File temp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
                try {
                    Files.write(temp.toPath(), gson.toJson(encodeMap(fields)).getBytes(StandardCharsets.UTF_8));
                    Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                } finally {
                    temp.delete();
                }
                return Tasks.forResult(null);
            }
        } catch (IOException e) {
            return Tasks.forException(unavailable(e));
        }
    }

    /**
     * The collection's documents, ordered by id.
     */
    static List<QueryDocumentSnapshot> list(String collectionPath) throws IOException {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        File[] files = new File(root(), collectionPath).listFiles();
        if (files == null) {
            return documents;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            Map<String, Object> fields = name.endsWith(".json") ? read(file) : null;
            if (fields != null) {
                String id = name.substring(0, name.length() - ".json".length());
                documents.add(new QueryDocumentSnapshot(new DocumentReference(collectionPath + "/" + id), fields));
            }
        }
        return documents;
    }

    /**
     * The document's fields, or null when there is no such document.
     */
    private static Map<String, Object> read(File file) throws IOException {
        String json;
        try {
            json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            return null;
        }
        return decodeMap(JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * The stored form of a caller's value: Integer, Short and Byte become Long, Float becomes
     * Double, FieldValue.serverTimestamp() becomes the write's time (now; null in queries).
     */
    static Object value(Object value, Timestamp now) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value == FieldValue.serverTimestamp() && now != null) {
            return now;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), value(entry.getValue(), now));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(value(item, now));
            }
            return list;
        }
        throw new IllegalArgumentException("Unsupported value for the Firestore stand-in: " + value);
    }

    /**
     * Order of two stored values of one kind (numbers of any kind are one kind), or null when they
     * can't be compared; maps, lists and nulls are only equal or not.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Integer compare(Object a, Object b) {
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return Objects.equals(a, b) ? 0 : null;
    }

    /**
     * Strings, booleans, Longs and nulls are plain JSON; the other kinds are tagged objects:
     * {"double": "1.5"}, {"timestamp": {"seconds": .., "nanoseconds": ..}}, {"map": {..}}; lists
     * are arrays.
     */
    private static JsonElement encode(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Long) {
            return new JsonPrimitive((Long) value);
        } else if (value instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) value) {
                array.add(encode(item));
            }
            return array;
        }
        JsonObject tagged = new JsonObject();
        if (value instanceof Double) {
            tagged.addProperty("double", value.toString());
        } else if (value instanceof Timestamp) {
            JsonObject time = new JsonObject();
            time.addProperty("seconds", ((Timestamp) value).getSeconds());
            time.addProperty("nanoseconds", ((Timestamp) value).getNanoseconds());
            tagged.add("timestamp", time);
        } else {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) value;
            tagged.add("map", encodeMap(map));
        }
        return tagged;
    }

    private static JsonObject encodeMap(Map<String, Object> map) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            json.add(entry.getKey(), encode(entry.getValue()));
        }
        return json;
    }

    private static Object decode(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        } else if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(decode(item));
            }
            return list;
        } else if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isString()) {
                return primitive.getAsString();
            } else if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            return primitive.getAsLong();
        }
        JsonObject tagged = json.getAsJsonObject();
        if (tagged.has("double")) {
            return Double.valueOf(tagged.get("double").getAsString());
        } else if (tagged.has("timestamp")) {
            JsonObject time = tagged.getAsJsonObject("timestamp");
            return new Timestamp(time.get("seconds").getAsLong(), time.get("nanoseconds").getAsInt());
        }
        return decodeMap(tagged.getAsJsonObject("map"));
    }

    private static Map<String, Object> decodeMap(JsonObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            map.put(entry.getKey(), decode(entry.getValue()));
        }
        return map;
    }
}
