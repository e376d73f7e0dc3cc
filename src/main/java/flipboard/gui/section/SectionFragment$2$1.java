/*
 * UI task run after a section update: stops the scrubber's loading state, refreshes the options
 * menu and, for one specific service value, shows that service's logo on the scrubber.
 */
package flipboard.gui.section;

class SectionFragment$2$1 implements Runnable {
    final SectionFragment$2 parent;

    SectionFragment$2$1(SectionFragment$2 sectionFragment$2) {
        this.parent = sectionFragment$2;
    }

    @Override
    public void run() {
        this.parent.section.scrubber.setLoading(false);
        // The section's state (magazine, owner, checkout address) came with the update.
        this.parent.section.updateOptionsMenu();
        String service = this.parent.section.section.tocSection.service;
        if (service != null && service.equals("nytimes")) {
            this.parent.section.scrubber.showServiceLogo();
        }
    }
}
