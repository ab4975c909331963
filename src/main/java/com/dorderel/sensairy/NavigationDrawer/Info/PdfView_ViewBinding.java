/*
 * Looks up the PDF view by its layout id in the inflated source view and assigns it to PdfView's
 * field; unbind clears that field and can run only once.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorderel.sensairy.R;

public class PdfView_ViewBinding implements Unbinder {
    private PdfView target;

    public PdfView_ViewBinding(PdfView target, View source) {
        this.target = target;

        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
    }

    @Override
    public void unbind() {
        PdfView target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pdfView = null;
    }
}
