/*
 * Writes object instances as XML through an XStream object output stream built on a character
 * writer. Constructors only obtain the writer. open wraps the writer in the stream XStream
 * provides, add writes one instance per call, addAll passes every instance of a provider to add,
 * and close finishes the stream. Each IOException is logged and rethrown as
 * ObjectInstanceStoreException. open must run before add or close, because out is null until then.
 */
package de.taldadex.ml.impl.oi.serialization;

import com.thoughtworks.xstream.XStream;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * An {@link IObjectInstanceStore} implementation for serializing {@link IObjectInstance}s to XML streams.
 */
public class XStreamObjectInstanceStore implements IObjectInstanceStore {

    protected static final Logger log = Logger.getLogger(XStreamObjectInstanceStore.class);

    /**
     * Each store has its own XStream instance, used only to create the output stream in open.
     */
    protected final XStream xstream = new XStream();

    protected final Writer w;

    protected ObjectOutputStream out;

    public XStreamObjectInstanceStore(Writer w) {
        this.w = w;
    }

    public XStreamObjectInstanceStore(URL outURL) throws IOException {
        // The URL's file part is used as a local path; FileWriter writes with the platform default
        // encoding.
        this.w =  new FileWriter(outURL.getFile());
    }

    public XStreamObjectInstanceStore(File file) throws IOException {
        this.w =  new FileWriter(file);
    }

    public XStreamObjectInstanceStore(String file) throws IOException {
        this(new File(file));
    }

    @Override
    public void open() throws ObjectInstanceStoreException {
        try {
            // XStream's object output stream puts one root element around all objects written to
            // it, so the XML is only complete after close.
            this.out = xstream.createObjectOutputStream(w);
        } catch (IOException e) {
            log.error(e, e);
            throw new ObjectInstanceStoreException(e);
        }
    }

    @Override
    public void add(IObjectInstance oi) throws ObjectInstanceStoreException {
        try {
            out.writeObject(oi);
        } catch (IOException e) {
            log.error(e, e);
            throw new ObjectInstanceStoreException(e);
        }
    }

    public void addAll(IObjectInstanceProvider oip) throws ObjectInstanceStoreException {
        for (IObjectInstance oi : oip) {
            // A failure on one instance stops the loop, and earlier instances stay written.
            add(oi);
        }
    }

    @Override
    public void close() throws ObjectInstanceStoreException {
        try {
            // Closing ends the root element and closes the writer, including a writer handed in by
            // the caller.
            out.close();
        } catch (IOException e) {
            log.error(e, e);
            throw new ObjectInstanceStoreException(e);
        }
    }

}
