/*
 * Displays a PDF user guide from the app's assets. The file name is passed through the fragment
 * arguments and prefixed with the UserGuides/ folder, then loaded into the bound PDFView starting
 * at the first page.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorderel.sensairy.R;

public class PdfView extends Fragment{
    @BindView(R.id.pdf_view)
    PDFView pdfView;

    String pdfFile;
    private final String guidesDir = "UserGuides/";

    /**
     * Public no-argument constructor, which Android requires to recreate a fragment; recreation
     * then relies on the saved arguments.
     */
    public PdfView() {
    }

    /** The name is kept in the arguments, so a fragment that the system recreates opens the same file. */
    public PdfView(String pdf) {
        this.pdfFile = pdf;
        Bundle arguments = new Bundle();
        arguments.putString("PDF_FILE", pdf);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdf_view_layout,null);
        ButterKnife.bind(this,view);
        // Reads the name from the arguments rather than the field, so instances rebuilt through
        // the no-argument constructor open the same file; requireArguments throws if no arguments
        // were set.
        pdfFile = requireArguments().getString("PDF_FILE");
        loadPdf(guidesDir + pdfFile);
        return view;
    }

    /**
     * Loads the asset at page 0 with 10 spacing between pages, vertical swiping, double-tap zoom,
     * annotation rendering and antialiasing.
     */
    private void loadPdf(String pdf){
        pdfView.fromAsset(pdf).defaultPage(0).spacing(10).enableSwipe(true).enableAnnotationRendering(true)
                .swipeHorizontal(false).enableDoubletap(true).enableAntialiasing(true).load();
    }
}
