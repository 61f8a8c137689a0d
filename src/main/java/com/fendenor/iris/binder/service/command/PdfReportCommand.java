/*
 * Builds a PDF report for a given summary on behalf of a user and keeps the resulting File for
 * getSummaryReport. An IOException from the report generator is rethrown as a CommandException
 * with the same message.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.common.core.BinderSummary;
import com.fendenor.iris.binder.service.common.report.Report;
import com.fendenor.iris.binder.service.server.report.pdf.SummaryPDFReport;

import java.io.File;
import java.io.IOException;

public class PdfReportCommand extends Command {

    private String username;
    private BinderSummary summary;
    /**
     * Null until execute succeeds. A failed execution leaves it unchanged.
     */
    private File summaryReport;

    public PdfReportCommand(String username, BinderSummary summary) {
        this.username = username;
        this.summary = summary;
    }

    @Override
    protected void execute() throws CommandException {
        try {
            // A new report generator is created on every execution.
            Report report = new SummaryPDFReport();
            summaryReport = report.generateReport(getUsername(), getSummary());
        } catch (IOException e) {
            throw new CommandException(e.getMessage());
        }
    }

    public String getUsername() {
        return username;
    }

    public BinderSummary getSummary() {
        return summary;
    }

    public File getSummaryReport() {
        return summaryReport;
    }
   
}
