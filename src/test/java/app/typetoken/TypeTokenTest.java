/*
 * Checks TypeToken's contract. An anonymous subclass captures its generic argument, and equals and
 * hashCode follow that full type, so a token rebuilt by fromType matches while List<Integer> and
 * Map tokens differ. The of and fromType factories agree for a plain class, and a raw subclass is
 * refused with "Missing type parameter."
 */
package app.typetoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TypeTokenTest {
    @Test
    public void anonymousSubclassCapturesItsTypeArgument() {
        TypeToken<List<String>> token = new TypeToken<List<String>>() {};
        assertEquals(List.class, token.getRawType());
        assertEquals("java.util.List<java.lang.String>", token.toString());
        // Rebuilding from the captured java.lang.reflect.Type must give an equal token with the
        // same hash.
        TypeToken<?> same = TypeToken.fromType(token.getRuntimeType());
        assertEquals(token, same);
        assertEquals(token.hashCode(), same.hashCode());
        assertNotEquals(token, new TypeToken<List<Integer>>() {});
        assertNotEquals(token, new TypeToken<Map<String, String>>() {});
    }

    @Test
    public void ofAndFromTypeAgreeForAClass() {
        assertEquals(String.class, TypeToken.of(String.class).getRawType());
        assertEquals(TypeToken.of(String.class), TypeToken.fromType(String.class));
        assertEquals("java.lang.String", TypeToken.of(String.class).toString());
    }

    @SuppressWarnings("rawtypes")
    @Test
    public void subclassWithoutTypeArgumentIsRefused() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> new TypeToken() {});
        assertEquals("Missing type parameter.", e.getMessage());
    }
}
