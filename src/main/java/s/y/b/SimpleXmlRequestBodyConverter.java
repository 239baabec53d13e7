/*
 * Serializes a value into an XML request body with a Simple XML Serializer, writing UTF-8 text
 * into an in-memory okio Buffer and wrapping the bytes as a RequestBody of type application/xml.
 */
package s.y.b;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.simpleframework.xml.Serializer;

import retrofit2.Converter;

/**
 * Convert objects to xml request body.
 */
public final class SimpleXmlRequestBodyConverter<T> implements Converter<T, RequestBody> {

    public static final MediaType MEDIA_TYPE = MediaType.get("application/xml; charset=UTF-8");
    public static final String CHARSET = "UTF-8";

    public final Serializer serializer;

    public SimpleXmlRequestBodyConverter(Serializer serializer) {
        this.serializer = serializer;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer;
        try {
            writer = new OutputStreamWriter(buffer.outputStream(), CHARSET);
            serializer.write(value, writer);
            // The flush moves characters held by the OutputStreamWriter into the buffer; without
            // it, readByteString below would miss them.
            writer.flush();

        } catch (RuntimeException | IOException e) {
            // Unchecked and I/O exceptions pass through unchanged, which fits convert's throws
            // clause.
            throw e;

        } catch (Exception e) {
            // Serializer.write declares Exception, so any other checked exception is wrapped to
            // fit the IOException-only signature.
            throw new RuntimeException(e);
        }

        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
