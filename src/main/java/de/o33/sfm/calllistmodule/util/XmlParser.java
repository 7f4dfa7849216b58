/*
 * Turns objects into XML text with JAXB; the collection overload wraps the items in
 * XmlCollectionWrapper and passes both the wrapper class and the item class to the general
 * overload.
 */
package de.o33.sfm.calllistmodule.util;

import de.o33.sfm.calllistmodule.util.xml.XmlCollectionWrapper;

import java.io.StringWriter;
import java.util.Collection;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * This is a util class to handle marshalling of XML
 */
public final class XmlParser
{
    private XmlParser()
    {
        // should not be instantiated
    }

    public static <T> String marshal(final Collection<T> collection, final Class<T> classType)
            throws JAXBException
    {
        // The item class is passed along with the wrapper so that the JAXB context can bind the
        // wrapped elements.
        return marshal(XmlCollectionWrapper.wrap(collection), XmlCollectionWrapper.class, classType);
    }

    public static String marshal(final Object object, final Class... classTypes)
            throws JAXBException
    {
        final StringWriter stringWriter = new StringWriter();
        // A new context is built on every call, and the object must belong to one of the given
        // classes, otherwise marshalling throws JAXBException.
        final JAXBContext jaxbContext = JAXBContext.newInstance(classTypes);

        final Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
        // Writing goes to an in-memory writer, so the whole XML document is returned as one
        // string.
        jaxbMarshaller.marshal(object, stringWriter);

        return stringWriter.toString();
    }
}
