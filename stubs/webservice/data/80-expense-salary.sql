-- Stand-in web service: bank deposits and the salary rules of the RDPL manager's screens (ExpenseSalaryMethods).
-- Expenses live in the core table expense; DSR entries in the core table dsr_entry.

-- a fixed monthly salary (NULL = paid by score) and the branch's pay per score point
ALTER TABLE staff ADD COLUMN IF NOT EXISTS FixedSalary INT;
ALTER TABLE branch ADD COLUMN IF NOT EXISTS ScoreRate INT DEFAULT 500 NOT NULL;
UPDATE staff SET FixedSalary = 9000 WHERE ID = 5;

CREATE TABLE bank_deposit (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    BranchID INT NOT NULL REFERENCES branch(ID),
    BankName VARCHAR(100) NOT NULL,
    Amount INT NOT NULL,
    DepositDate DATE NOT NULL
);
INSERT INTO bank_deposit (BranchID, BankName, Amount, DepositDate) VALUES
    (1, 'State Bank of India', 15000, DATEADD('DAY', -3, CURRENT_DATE)),
    (1, 'Bank of Maharashtra', 8000, DATEADD('DAY', -1, CURRENT_DATE)),
    (2, 'HDFC Bank', 5000, DATEADD('DAY', -2, CURRENT_DATE));
