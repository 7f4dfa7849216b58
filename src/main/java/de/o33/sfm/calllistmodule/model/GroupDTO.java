package de.o33.sfm.calllistmodule.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB serialises the fields directly, each as a child of an "item" element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "item")
public class GroupDTO implements Serializable {

    /**
     * A null id or name is left out of the XML rather than written as an empty element.
     */
    @XmlElement
    private Long id;

    @XmlElement
    private String name;

    public GroupDTO() {
    }

    public GroupDTO(Long id, String name) {
        this.id = id;
        this.name = name;
    }
}
