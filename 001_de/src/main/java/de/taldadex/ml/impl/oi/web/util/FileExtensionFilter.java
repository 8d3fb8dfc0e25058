package de.taldadex.ml.impl.oi.web.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class represents a filter for DirectiryFiles if only files with the
 * given ending should be collected. <Br>
 * the filter pattern for selected fileNamesExtension
 */
public class FileExtensionFilter implements FilenameFilter {

    /**
     * Plain suffix match, case-sensitive, and the directory argument is ignored, so "xml" also
     * accepts "myxml" and also accepts directories whose names end that way.
     */
    private String filter;

    /**
     * @param fileNameExtension of DirectoryFiles to list.
     */
    public FileExtensionFilter(String fileNameExtension) {
        this.filter = fileNameExtension;
    }

    /**
     * method from FilenameFilter
     */
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith (this.filter);
    }
}
