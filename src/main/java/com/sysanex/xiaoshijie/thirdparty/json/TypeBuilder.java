/*
 * Builds a java.lang.reflect.Type for a generic type at runtime. Type parameters are collected in
 * the order added. build returns the raw class when there are none, and otherwise a
 * ParameterizedTypeImpl that compares equal to other ParameterizedTypes with the same raw type and
 * arguments.
 */
package com.sysanex.xiaoshijie.thirdparty.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 构造泛型类型，如 TypeBuilder.newInstance(List.class).addTypeParam(String.class).build() 即 List&lt;String&gt;
 */
public class TypeBuilder {
    private final Class<?> mRawType;
    private final List<Type> mTypeParams = new ArrayList<>();

    private TypeBuilder(Class<?> rawType) {
        mRawType = rawType;
    }

    public static TypeBuilder newInstance(Class<?> rawType) {
        return new TypeBuilder(rawType);
    }

    /**
     * Nesting works by passing another built Type, e.g. Map.class with String.class and then a
     * built List<Integer> gives Map<String, List<Integer>>.
     */
    public TypeBuilder addTypeParam(Type type) {
        mTypeParams.add(type);
        return this;
    }

    /**
     * With no parameters added, the raw class itself comes back, not a ParameterizedType.
     */
    public Type build() {
        if (mTypeParams.isEmpty()) {
            return mRawType;
        }
        return new ParameterizedTypeImpl(mRawType, mTypeParams.toArray(new Type[0]));
    }

    private static class ParameterizedTypeImpl implements ParameterizedType {
        private final Class<?> mRaw;
        private final Type[] mArgs;

        ParameterizedTypeImpl(Class<?> raw, Type[] args) {
            mRaw = raw;
            mArgs = args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // Returns a copy, so callers cannot change this type's arguments through the array.
            return mArgs.clone();
        }

        @Override
        public Type getRawType() {
            return mRaw;
        }

        @Override
        public Type getOwnerType() {
            // Always null, so a nested class is described as if it were top-level. equals requires
            // the same of the other type.
            return null;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ParameterizedType)) {
                return false;
            }
            ParameterizedType other = (ParameterizedType) o;
            // Works against any ParameterizedType, including ones the JDK makes, by comparing raw
            // type, owner and arguments.
            return mRaw.equals(other.getRawType()) && other.getOwnerType() == null
                    && Arrays.equals(mArgs, other.getActualTypeArguments());
        }

        @Override
        public int hashCode() {
            // The owner is always null here, so it adds nothing to the hash.
            return Arrays.hashCode(mArgs) ^ mRaw.hashCode();
        }

        @Override
        public String toString() {
            // For example, java.util.Map<java.lang.String, java.lang.Integer>.
            StringBuilder sb = new StringBuilder(mRaw.getName()).append('<');
            for (int i = 0; i < mArgs.length; i++) {
                sb.append(i == 0 ? "" : ", ").append(mArgs[i].getTypeName());
            }
            return sb.append('>').toString();
        }
    }
}
