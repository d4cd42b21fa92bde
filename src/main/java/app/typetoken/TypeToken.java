/*
 * Captures a generic Java type at runtime and keeps its canonical form, its raw class and its
 * hash. The type comes either from the type argument of an anonymous subclass or from a Type or
 * Class passed in. Equality and hashing use only the canonical type, so two tokens for the same
 * type match however they were built.
 */
package app.typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public  class TypeToken<T>{

    final Type runtimeType;
    final Class<? super T> rawType;
    final  int hash;
    /**
     * Reached through a subclass such as new TypeToken<List<String>>(){}. The first type argument
     * of that subclass's generic superclass becomes the runtime type.
     */
    protected TypeToken(){
        this.runtimeType = resolveTypeArgument(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.runtimeType);
        this.hash = this.runtimeType.hashCode();
    }

    TypeToken(Type wrapper) {
        this.runtimeType = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(wrapper));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.runtimeType);
        this.hash = this.runtimeType.hashCode();

    }

    public static <T>TypeToken<T> of(Class<T> type){
        return new TypeToken<T>(type);
    }

    public static TypeToken<?> fromType(Type type){
        return new TypeToken<>(type);
    }

    static Type resolveTypeArgument(Class<?> subclass){
        Type superType = subclass.getGenericSuperclass();
        // A subclass declared without a type argument has a plain Class as its superclass, so
        // there is no argument to read.
        if (superType instanceof Class){
            throw new RuntimeException("Missing type parameter.");
        }
        return $Gson$Types.canonicalize(((ParameterizedType)superType).getActualTypeArguments()[0]);

    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getRuntimeType() {
        return this.runtimeType;
    }

    @Override
    public final boolean equals(Object o) {
        return  o instanceof TypeToken && $Gson$Types.equals(this.runtimeType, ((TypeToken<?>)o).runtimeType);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.runtimeType);
    }

}
