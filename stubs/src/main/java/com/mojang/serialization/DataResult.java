/* Stand-in for DataFixerUpper's result: a value, or the error that kept it from being made. */
package com.mojang.serialization;

public record DataResult<R>(R result, String error) {
    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(String error) {
        return new DataResult<>(null, error);
    }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return result;
    }
}
