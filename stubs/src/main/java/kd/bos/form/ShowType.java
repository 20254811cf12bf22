package kd.bos.form;

/** Platform stand-in: how a form opens. */
public enum ShowType {
    Modal, NonModal, MainNewTabPage
}
