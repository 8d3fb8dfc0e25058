/*
 * Writes object instances as XML through java.beans.XMLEncoder onto a buffered output stream.
 * Constructors only open or wrap the target. open builds the encoder and registers how
 * ObjectInstance objects are encoded. add and addAll write instances one after another, and close
 * ends the XML document. The calls must come in the order open, then add or addAll, then close.
 */
package de.taldadex.ml.impl.oi.serialization;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.beans.DefaultPersistenceDelegate;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * An {@link IObjectInstanceStore} implementation for serializing {@link IObjectInstance}s to XML streams.
 */
@Deprecated
public class StandardXMLEncoderSerializeObjectInstanceStore implements IObjectInstanceStore {

    protected static final Logger log = Logger.getLogger(StandardXMLEncoderSerializeObjectInstanceStore.class);

    protected final OutputStream stream;

    protected XMLEncoder out;

    public StandardXMLEncoderSerializeObjectInstanceStore(OutputStream stream) {
        // Every target is wrapped in a BufferedOutputStream, so output is written in batches;
        // closing the encoder also closes the stream the caller passed in.
        this.stream = new BufferedOutputStream(stream);
    }

    public StandardXMLEncoderSerializeObjectInstanceStore(URL outURL) throws IOException {
        // Only the file part of the URL is used, as a local path name.
        this.stream =  new BufferedOutputStream(new FileOutputStream(outURL.getFile()));
    }

    public StandardXMLEncoderSerializeObjectInstanceStore(File file) throws IOException {
        this.stream =  new BufferedOutputStream(new FileOutputStream(file));
    }

    public StandardXMLEncoderSerializeObjectInstanceStore(String file) throws IOException {
        this(new File(file));
    }

    @Override
    public void open() throws ObjectInstanceStoreException {
        // out stays null until this runs, so add and close depend on open having been called
        // first.
        this.out = new XMLEncoder(stream);
        // ObjectInstance is no bean: it is written as a call of its map constructor
        out.setPersistenceDelegate(ObjectInstance.class, new DefaultPersistenceDelegate(new String[] { "values", "idAttribute" }));
    }

    @Override
    public void add(IObjectInstance oi) throws ObjectInstanceStoreException {
        // XMLEncoder keeps the statements it records and writes them out on flush or close, so the
        // XML text may appear only after close.
        out.writeObject(oi);
    }

    public void addAll(IObjectInstanceProvider oip) throws ObjectInstanceStoreException {
        for (IObjectInstance oi : oip) {
            // Each instance goes through add, so all of them land in the same XML document.
            add(oi);
        }
    }

    @Override
    public void close() throws ObjectInstanceStoreException {
        // Closing writes the end of the XML document and closes the wrapped stream along with it.
        this.out.close();
    }

}
