package app.typetoken;

import c.c.c.y.b_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a generic type together with its raw class; equality and hashing depend only on the stored
 * runtimeType.
 */
public  class TypeToken<T>{

    final Type runtimeType;
    final Class<? super T> rawType;
    /**
     * Computed once at construction from runtimeType, which is final, so hashCode never changes
     * for an instance.
     */
    final  int hash;
    protected TypeToken(){
        this.runtimeType = resolveTypeArgument(TypeToken.class);
        this.rawType = (Class<? super T>) b_2.k(this.runtimeType);
        this.hash = this.runtimeType.hashCode();
    }

    TypeToken(Type wrapper) {
        this.runtimeType = b_2.b(c.c.c.y.a_2.b(wrapper));
        this.rawType = (Class<? super T>) b_2.k(this.runtimeType);
        this.hash = this.runtimeType.hashCode();

    }

    /**
     * Builds a token directly from a type, without needing an anonymous subclass.
     */
    public static <T>TypeToken<T> of(Class<T> type){
        return new TypeToken<T>(type);
    }

    public static TypeToken<?> fromType(Type type){
        return new TypeToken<>(type);
    }

    /**
     * Throws when the class's superclass carries no type arguments; otherwise resolves the first
     * type argument only.
     */
    static Type resolveTypeArgument(Class<?> subclass){
        Type superType = subclass.getGenericSuperclass();
        if (superType instanceof Class){
            throw new RuntimeException("Missing type parameter.");
        }
        return b_2.b(((ParameterizedType)superType).getActualTypeArguments()[0]);

    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getRuntimeType() {
        return this.runtimeType;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares runtimeType alone; rawType and the token's own class play no part.
        return  o instanceof TypeToken && b_2.f(this.runtimeType, ((TypeToken<?>)o).runtimeType);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return b_2.u(this.runtimeType);
    }

}
