/*
 * Deserializes an XML response body into an instance of cls with a Simple XML Serializer, treats a
 * null result as an error, and closes the body in every case.
 */
package s.y.b;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.simpleframework.xml.Serializer;

import retrofit2.Converter;

/**
 * Convert xml response body to object.
 */
public final class SimpleXmlResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public final Class<T> cls;
    public final Serializer serializer;
    public final boolean strict;

    public SimpleXmlResponseBodyConverter(Class<T> cls, Serializer serializer, boolean strict) {
        this.cls = cls;
        this.serializer = serializer;
        this.strict = strict;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // The strict flag goes straight to the Serializer, which applies its own rules for how
            // closely the XML must match the class mapping.
            T entity = serializer.read(cls, value.charStream(), strict);
            if (entity == null) {
                // A null entity becomes an IllegalStateException that names the target class, so
                // callers never receive null.
                throw new IllegalStateException("Could not deserialize body as " + cls);
            }

            return entity;

        } catch (RuntimeException | IOException e) {
            throw e;

        } catch (Exception e) {
            // Checked exceptions other than IOException are wrapped so the method keeps its
            // IOException-only throws clause.
            throw new RuntimeException(e);

        } finally {
            value.close();
        }
    }
}
