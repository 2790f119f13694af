/*
 * Holds the header of a fiscal document. It covers the seller's identity (company, address, SIRET,
 * NAF code, intra-community VAT number), the ticket's date, type and id, and the header and footer
 * texts. Every field is final and set once by the constructor, and the class offers only getters,
 * so an instance never changes after it is built.
 */
package fr.brivevio.norm.beans;

import java.util.Date;

/**
 * Header of a fiscal document (receipt, order): the company, the document and
 * the receipt's header and footer texts.
 */
public class EnteteInfo {

    private final String softwareVersion;
    private final String company;
    private final String address1;
    private final String zipCode;
    private final String city;
    private final String country;
    /**
     * The French company registration number of the seller.
     */
    private final String siret;
    /**
     * The French activity classification code of the company.
     */
    private final String codeNAF;
    /**
     * The intra-community VAT number of the company.
     */
    private final String intraTVA;
    private final Date ticketDate;
    private final String documentType;
    private final String ticketId;
    private final String header;
    private final String footer;

    /**
     * The arguments are purely positional and many of them are Strings, so swapping two of them
     * still compiles but puts the values in the wrong fields. Callers must follow this exact
     * order.
     */
    public EnteteInfo(String p1, String p2, String softwareVersion, int p4, String company, String address1,
            String zipCode, String city, String country, String siret, String codeNAF, String intraTVA, Date ticketDate,
            String documentType, int linesCount, String ticketId, String header, String footer, String status,
            String p20) {
        this.softwareVersion = softwareVersion;
        this.company = company;
        this.address1 = address1;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.intraTVA = intraTVA;
        this.ticketDate = ticketDate;
        this.documentType = documentType;
        this.ticketId = ticketId;
        this.header = header;
        this.footer = footer;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress1() {
        return address1;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getSiret() {
        return siret;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public String getIntraTVA() {
        return intraTVA;
    }

    public Date getTicketDate() {
        return ticketDate;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }
}
