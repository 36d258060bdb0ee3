/*
 * Keeps all tokens as one JSON array string in private preferences; every read, including length
 * and get, reparses the whole string, and save rewrites it in full.
 */
package com.garvotor.epassbase.otp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 令牌的本地保存（按 label 区分，按加入顺序排列）
 */
public class TokenPersistence {

    public static final String FILE_NAME = "bambooclound_otp_tokens";
    public static final String KEY_TOKENS = "tokens";

    public final SharedPreferences prefs;

    public TokenPersistence(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public List<Token> tokens() {
        String json = prefs.getString(KEY_TOKENS, "");
        // A missing value yields a new empty list; either way the caller gets a new mutable list
        // it may change.
        if ("".equals(json)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(JSON.parseArray(json, Token.class));
    }

    public int length() {
        return tokens().size();
    }

    public Token get(int position) {
        return tokens().get(position);
    }

    /**
     * 同 label 的令牌被替换，否则追加
     */
    public void save(Token token) {
        List<Token> tokens = tokens();
        int index = -1;
        // The loop does not stop at a match, so when labels repeat the last one is replaced;
        // stored tokens without a label never match, and an unmatched token is appended.
        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.get(i).label != null && tokens.get(i).label.equals(token.label)) {
                index = i;
            }
        }
        if (index >= 0) {
            tokens.set(index, token);
        } else {
            tokens.add(token);
        }
        // apply writes to disk asynchronously, while the in-memory preferences already hold the
        // new list for the next read.
        prefs.edit().putString(KEY_TOKENS, JSON.toJSONString(tokens)).apply();
    }
}
