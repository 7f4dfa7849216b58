package de.o33.sfm.calllistmodule.util.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element "items" around a collection; each element is written as its own root element, so
 * its class must be in the JAXBContext beside this one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "items")
public class XmlCollectionWrapper<T>
{
    @XmlAnyElement(lax = true)
    private List<T> items;

    public XmlCollectionWrapper()
    {
        // for JAXB
    }

    public static <T> XmlCollectionWrapper<T> wrap(final Collection<T> collection)
    {
        final XmlCollectionWrapper<T> wrapper = new XmlCollectionWrapper<>();
        // Copies the collection, so later changes to it do not reach the XML; a null collection
        // throws NullPointerException.
        wrapper.items = new ArrayList<>(collection);
        return wrapper;
    }
}
