/*
 * Parses JSON object text into a raw Map through one shared Jackson ObjectMapper and turns any
 * parse failure into an unchecked IllegalArgumentException.
 */
package com.calnelor.emo.common;

import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * json工具类
 */
public class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * json对象字符串转为Map
     */
    public static Map writeJsonToMap(String json) {
        try {
            return MAPPER.readValue(json, Map.class);
        } catch (JsonProcessingException e) {
            // Callers are spared the checked exception, and the Jackson error is kept as the cause
            // for diagnosis.
            throw new IllegalArgumentException(e);
        }
    }
}
