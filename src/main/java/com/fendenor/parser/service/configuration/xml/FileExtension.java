/*
 * Holds one fileTypes entry read by XmlFileHandler: a file extension paired with the designator
 * name that createDesignatorsMap later resolves to a parser class.
 */
package com.fendenor.parser.service.configuration.xml;

class FileExtension {
    /**
     * Stored exactly as passed in; the constructor and setters do no normalisation.
     */
    private String fileExtension;
    private String designatorName;

    public FileExtension(String fileExtension, String designatorName) {
        this.fileExtension = fileExtension;
        this.designatorName = designatorName;
    }
    public String getFileExtension() {
        return fileExtension;
    }
    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
    public String getDesignatorName() {
        return designatorName;
    }
    public void setDesignatorName(String designatorName) {
        this.designatorName = designatorName;
    }
}
