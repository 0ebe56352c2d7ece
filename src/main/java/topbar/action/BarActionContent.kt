package topbar.action
