/*
 * Wraps a typo report in a nested Issue object. The Issue is created together with the request,
 * and setData fills its subject and description.
 */
package com.quavolio.ebook.fourth.api.request;

/** Typo report filed as an issue: subject and description. */
public class ReqTypingErrorReport extends ReqBaseObject {
    /**
     * Created up front so that setData can write into it at once. If setIssue is given null, the
     * next setData call throws a NullPointerException.
     */
    public Issue issue = new Issue();

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    /** Fills the issue's subject and description. */
    public void setData(String subject, String description) {
        issue.subject = subject;
        issue.description = description;
    }

    public static class Issue {
        /**
         * setData does not touch project_id, so it stays at zero unless setProject_id is called.
         */
        public int project_id;
        public String subject;
        public String description;

        public int getProject_id() {
            return project_id;
        }

        public void setProject_id(int project_id) {
            this.project_id = project_id;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
