package com.lc.ibps.cloud.entity;

/**
 * The answer of a service call: a state (200 for success, another value for a failure), a message
 * and the data.
 */
public class APIResult<T> {
    public static final int SUCCESS = 200;

    private final int state;
    private final String message;
    private final T data;

    /**
     * Any int is accepted as the state.
     */
    public APIResult(int state, String message, T data) {
        this.state = state;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        // Only exactly 200 counts, so 201 is a failure.
        return state == SUCCESS;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
