package cat.minkusoft.jocstauler.model
